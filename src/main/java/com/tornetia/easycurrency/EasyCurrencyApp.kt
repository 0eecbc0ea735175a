package com.tornetia.easycurrency

import android.app.Application
import android.content.Context
import com.tornetia.easycurrency.service.EasyCurrencyFirebaseMessagingService
import com.tornetia.easycurrency.utils.AnalyticsManager
import com.tornetia.easycurrency.utils.LocalNotifications
import com.tornetia.easycurrency.utils.PreferencesHelper
import com.google.firebase.FirebaseApp
import timber.log.Timber

/**
 * Starts what the rest of the app expects to be ready: logging, Firebase, analytics, the daily
 * notification job and the messaging token.
 */
class EasyCurrencyApp : Application() {

    // Set as soon as the context is attached: the manifest's receiver reads it when it is created.
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        FirebaseApp.initializeApp(this)
        AnalyticsManager.init(this)
        LocalNotifications.init(this)
        // Notifications are on by default; only the settings switch schedules the job otherwise.
        LocalNotifications.scheduleDailyNotification(this)
        EasyCurrencyFirebaseMessagingService.initInstanceId(object : EasyCurrencyFirebaseMessagingService.OnInstanceIdInitComplete {
            override fun onSuccess(token: String) {
                PreferencesHelper.saveDeviceToken(this@EasyCurrencyApp, token)
            }

            override fun onFailure(throwable: Throwable) {
                Timber.e(throwable, "initInstanceId")
            }
        })
    }

    companion object {
        lateinit var instance: EasyCurrencyApp
            private set
    }
}
