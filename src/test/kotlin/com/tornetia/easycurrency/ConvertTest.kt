package com.tornetia.easycurrency

import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import com.tornetia.easycurrency.data.dao.AppDatabase
import com.tornetia.easycurrency.data.dao.RateRepository
import com.tornetia.easycurrency.task.ConvertTaskCoroutine
import com.tornetia.easycurrency.utils.PreferencesHelper
import com.tornetia.easycurrency.utils.Utils
import com.tornetia.easycurrency.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rates.RateServer
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI
import java.io.IOException
import java.util.Locale
import kotlin.concurrent.thread

/** J2: typed amounts converted into the visible rows, and the order in which rate sources are tried. */
@RunWith(RobolectricTestRunner::class)
class ConvertTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dao get() = AppDatabase.getInstance(app).rateDao()

    /** Room and the blocking fetches refuse the main thread: run them on another one. */
    private fun <T> bg(block: () -> T): T {
        var result: Result<T>? = null
        thread { result = runCatching(block) }.join()
        return result!!.getOrThrow()
    }

    @Before
    fun setUp() {
        TestSupport.newProcess()
        RateServer.start()
    }

    @Test
    fun typedAmountConvertsIntoVisibleRowAndRateIsStored() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rows = TestSupport.rows(main)
        val rate = TestSupport.serverRate("USD", "EUR")
        // No cached rate yet: fetched and shown with three decimals.
        TestSupport.idleUntil { rows[1].valueStr !in setOf("-", "1") }
        assertEquals(String.format(Locale.getDefault(), "%.3f", rate), rows[1].valueStr)
        assertEquals(1 / rate, bg { dao.getRate("EUR->USD") }!!.exchangeRate.toDouble(), 1e-4)

        val fetched = rows[1].valueStr
        main.findViewById<View>(R.id.digit2).performClick()
        // The stored rate is recent: the row shows amount x cached rate at once.
        TestSupport.idleUntil { rows[1].valueStr !in setOf("-", fetched) }
        assertEquals("12", rows[0].valueStr)
        assertEquals(Utils.formatRate(12 * rate.toFloat()), rows[1].valueStr)
        // Row 3 is hidden with two rows shown: it keeps its value and its pair is not fetched.
        assertEquals("1", rows[2].valueStr)
        assertEquals(null, bg { dao.getRate("GBP->USD") })
    }

    @Test
    fun unchangedInputCryptoCompareAndGooglePage() {
        assertEquals("", convert("USD", "EUR", ""))
        assertEquals("7", convert("EUR", "EUR", "7"))
        assertEquals(listOf<String>(), sourceEvents())

        val btc = TestSupport.serverRate("BTC", "USD")
        assertEquals(Utils.formatFloatString(String.format(Locale.getDefault(), "%.3f", 2 * btc)), convert("BTC", "USD", "2"))
        assertEquals(listOf("rate_request_cryptocompare SUCCESS"), sourceEvents())
        assertEquals(btc, bg { dao.getRate("BTC->USD") }!!.exchangeRate.toDouble(), 1.0)

        assertEquals(String.format(Locale.getDefault(), "%.3f", 10 * TestSupport.serverRate("USD", "EUR")), convert("USD", "EUR", "10"))
        assertEquals(listOf("rate_request_google SUCCESS"), sourceEvents())
    }

    @Test
    fun laterSourcesWhenGooglePageFails() {
        val expected = String.format(Locale.getDefault(), "%.3f", 10 * TestSupport.serverRate("USD", "CHF"))
        // Nothing listens on this port: a connection to www.google.com through it is refused.
        val deadPort = ServerSocket(0).use { it.localPort }
        val default = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) = listOf(
                if (uri.host == "www.google.com") Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", deadPort)) else Proxy.NO_PROXY)
            override fun connectFailed(uri: URI, sa: SocketAddress, e: IOException) {}
        })
        try {
            // Without the Alphavantage flag the XE page answers (AnalyticsManager logs XE under the Google event).
            assertEquals(expected, convert("USD", "CHF", "10"))
            assertEquals(listOf("rate_request_google FAILURE", "rate_request_google SUCCESS"), sourceEvents())
            assertStored("CHF->USD")

            PreferencesHelper.putUseAlphavantage(app, true)
            assertEquals(expected, convert("USD", "CHF", "10"))
            assertEquals(listOf("rate_request_google FAILURE", "rate_request_alphavantage SUCCESS"), sourceEvents())
            assertStored("CHF->USD")
        } finally {
            ProxySelector.setDefault(default)
        }
        // No source knows the code: every one is tried, then "-".
        assertEquals("-", convert("USD", "XXX", "10"))
        assertEquals(listOf("google", "alphavantage", "google").map { "rate_request_$it FAILURE" }, sourceEvents())
    }

    private var seen = 0

    /** Provider events logged since the last call, as "name STATUS". */
    private fun sourceEvents(): List<String> {
        val all = FirebaseAnalytics.getLoggedEvents()
        return all.drop(seen).also { seen = all.size }
            .filter { it.first.startsWith("rate_request_") }
            .map { "${it.first} ${it.second!!.getString("status")}" }
    }

    /** The pair's rate is stored (then removed, so the next source must store it again). */
    private fun assertStored(pair: String) {
        val (from, to) = pair.split("->")
        val rate = bg { dao.getRate(pair) }!!
        assertEquals(TestSupport.serverRate(from, to), rate.exchangeRate.toDouble(), 1e-4)
        bg { dao.delete(rate) }
    }

    private fun convert(from: String, to: String, value: String): String {
        sourceEvents()
        return bg { ConvertTaskCoroutine(app, RateRepository(dao), from, to, value).convert() }
    }
}
