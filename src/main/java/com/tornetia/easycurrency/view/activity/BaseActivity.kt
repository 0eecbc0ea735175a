/*
 * Base activity that, on creation, marks itself alive, starts Firebase Remote Config and locks
 * phones to portrait. Remote config gets settings and defaults, then a fetch; after a successful
 * fetch the values are activated, two are read and stored in preferences, and an end-of-life
 * dialog is added if the minimum version is too high. The destroyed flag is written in onCreate
 * and onDestroy and read through isDestroyed, always under a lock on the activity. The
 * firebaseRemoteConfig field must be assigned before the fetch listener runs, because that
 * listener reads it.
 */
package com.tornetia.easycurrency.view.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.tornetia.easycurrency.R
import com.tornetia.easycurrency.utils.PreferencesHelper
import com.tornetia.easycurrency.view.fragment.dialog.EndOfLifeDialogFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import timber.log.Timber

/**
 * The layout id goes to AppCompatActivity, which inflates it during super.onCreate.
 */
open class BaseActivity(@LayoutRes layoutResId: Int) : AppCompatActivity(layoutResId) {

    private lateinit var firebaseRemoteConfig: FirebaseRemoteConfig
    /**
     * Backs isDestroyed and is only touched inside synchronized(this).
     */
    private var _isDestroyed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsDestroyed(false)
        setupFirebaseRemoteConfig()
        setOrientation()
    }

    private fun setOrientation() {
        val isTablet: Boolean = resources.getBoolean(R.bool.is_tablet)
        val isLargeTablet: Boolean = resources.getBoolean(R.bool.is_large_tablet)

        // Lock the orientation to portrait on devices that are not tablets
        if (!isTablet && !isLargeTablet) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        setIsDestroyed(true)
    }

    /**
     * Returns this class's own flag, which is set just after super.onDestroy returns.
     */
    override fun isDestroyed(): Boolean {
        synchronized(this) {
            return _isDestroyed
        }
    }

    private fun setIsDestroyed(isDestroyed: Boolean) {
        synchronized(this) {
            _isDestroyed = isDestroyed
        }
    }

    private fun setupFirebaseRemoteConfig() {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(FETCH_INTERVAL_MS)
            .build()

        // Settings and defaults are applied asynchronously, and the fetch is started without
        // waiting for them.
        with(FirebaseRemoteConfig.getInstance()) {
            setConfigSettingsAsync(configSettings)
            setDefaultsAsync(R.xml.remote_config_defaults)
            // Values cached for less than FETCH_INTERVAL_MS seconds (3600) are reused instead of
            // fetched again.
            fetch(FETCH_INTERVAL_MS).addOnCompleteListener {
                if (it.isSuccessful) {
                    // The fetched values are read once their activation has finished.
                    firebaseRemoteConfig.activate().addOnCompleteListener {
                        val minSupportedVersion: Long = firebaseRemoteConfig.getLong(getString(R.string.config_min_supported_version))
                        val useAlphavantage: Boolean = firebaseRemoteConfig.getBoolean(getString(R.string.config_use_alphavantage))
                        // A fetched value of 90400 shows the dialog, while 90302 or lower does
                        // not.
                        if (minSupportedVersion > 90302L) showEndOfLifeDialogFragment()
                    
                        PreferencesHelper.putUseAlphavantage(this@BaseActivity, useAlphavantage)
                        PreferencesHelper.putMinSupportedVersion(this@BaseActivity, minSupportedVersion)
                    }
                } else {
                    Timber.e("Fetch Remote Config Failed")
                }
            }
            // This runs synchronously in onCreate on the main thread, before any completion
            // listener can be dispatched, so the listener finds the field set.
            this@BaseActivity.firebaseRemoteConfig = this
        }
    }

    private fun showEndOfLifeDialogFragment() {
        try {
            supportFragmentManager.beginTransaction().apply {
                add(EndOfLifeDialogFragment.newInstance(), "EndOfLifeDialogFragment")
                // The listener may fire after state is saved, so the commit allows state loss; any
                // remaining IllegalStateException is logged instead of crashing.
                commitAllowingStateLoss()
            }
        } catch (e: IllegalStateException) {
            Timber.e(e)
        }
    }
}
