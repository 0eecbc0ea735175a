/*
 * Checks what MainActivity does with Remote Config values at creation. startWithConsole sets the
 * console values before the activity is built, then drains the main looper so the fetch result has
 * been handled. The tests then look for the end-of-life dialog fragment and read the values copied
 * into the app's shared preferences.
 */
package com.tornetia.easycurrency

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tornetia.easycurrency.utils.PreferencesHelper
import com.tornetia.easycurrency.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Remote Config fetched at activity creation: the end-of-life dialog and the stored flags. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestSupport.newProcess()

    private fun startWithConsole(minVersion: Long): MainActivity {
        // Both keys come from string resources, so the test and the app use the same names.
        FirebaseRemoteConfig.getInstance().setConsoleValues(mapOf(
            app.getString(R.string.config_min_supported_version) to minVersion,
            app.getString(R.string.config_use_alphavantage) to true))
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * The -1 default makes a missing value fail the check instead of passing as 0.
     */
    private fun storedMinVersion() = app.getSharedPreferences("easy_currency_preferences_file", Context.MODE_PRIVATE)
        .getLong("PREF_MIN_SUPPORTED_VERSION_KEY", -1)

    @Test
    fun unsupportedVersionShowsEndOfLifeDialogLeadingToStore() {
        // With 90400 as the minimum the dialog shows, and its upgrade link opens the app's store
        // page through a market: URI.
        val main = startWithConsole(90400)
        val dialog = main.supportFragmentManager.findFragmentByTag("EndOfLifeDialogFragment") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.upgradeTextView).performClick()
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.tornetia.easycurrency", store.dataString)
        assertEquals(90400L, storedMinVersion())
        assertEquals(true, PreferencesHelper.getUseAlphavantage(main))
    }

    @Test
    fun supportedVersionShowsNoDialogButStoresValues() {
        // With a minimum of 0 no dialog appears, yet both values are still stored.
        val main = startWithConsole(0)
        assertNull(main.supportFragmentManager.findFragmentByTag("EndOfLifeDialogFragment"))
        assertEquals(0L, storedMinVersion())
        assertEquals(true, PreferencesHelper.getUseAlphavantage(main))
    }
}
