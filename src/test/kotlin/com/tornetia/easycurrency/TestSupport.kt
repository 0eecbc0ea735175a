package com.tornetia.easycurrency

import android.os.Looper
import android.widget.TextView
import com.tornetia.easycurrency.ad.AdsManager
import com.tornetia.easycurrency.data.dao.AppDatabase
import com.tornetia.easycurrency.view.activity.MainActivity
import com.tornetia.easycurrency.view.custom.CurrencyView
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * What the host does around each test: the process-wide singletons start afresh, as in a new
 * process, and Retrofit delivers callbacks on the main thread as it does on Android.
 */
object TestSupport {

    fun newProcess() {
        resetStatic(AppDatabase::class.java, "INSTANCE", null)
        resetStatic(AdsManager::class.java, "adViewAdded", false)
        resetStatic(AdsManager::class.java, "initialLayoutComplete", false)
        resetStatic(AdsManager::class.java, "adView", null)
        // Retrofit picks its Android platform (main-thread callbacks) from the VM name.
        val vmName = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform")
        } finally {
            System.setProperty("java.vm.name", vmName)
        }
    }

    private fun resetStatic(owner: Class<*>, name: String, value: Any?) {
        owner.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
    }

    /** Runs the main looper until the condition holds (background work may still be arriving). */
    fun idleUntil(timeoutMs: Long = 20000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }

    /** FROM->TO as the rate server computes it from its table. */
    fun serverRate(from: String, to: String): Double {
        val table = File("stubs/rates/rates.txt").readLines()
            .filter { it.isNotBlank() && !it.startsWith("#") }
            .associate { it.split(";").let { f -> f[0] to f[1].toDouble() } }
        return table.getValue(to) / table.getValue(from)
    }

    fun rows(activity: MainActivity): List<CurrencyView> = activity.currencyViews

    fun code(view: CurrencyView): String =
        view.findViewById<TextView>(R.id.nameTextView).text.toString()
}
