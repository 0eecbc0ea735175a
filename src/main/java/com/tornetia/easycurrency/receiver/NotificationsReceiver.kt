/*
 * Routes taps and swipes on local notifications through one broadcast receiver. The companion
 * builds broadcast PendingIntents whose action marks the event. An opened notification carries its
 * real target PendingIntent as an extra, which onReceive unwraps and fires. Dismissals are
 * received but do nothing, and unknown or missing actions are only logged. Both action strings are
 * prefixed with the package name of the application instance.
 */
package com.tornetia.easycurrency.receiver

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tornetia.easycurrency.EasyCurrencyApp
import timber.log.Timber

class NotificationsReceiver : BroadcastReceiver() {

    /**
     * @param context Context
     * @param intent Intent
     */
    override fun onReceive(context: Context, intent: Intent?) {

        if (ACTION_NOTIFICATION_DISMISSED == intent?.action) {
            handleLocalNotificationDismissed()
        } else if (ACTION_NOTIFICATION_OPENED == intent?.action) {
            // createContentIntent stores the nested PendingIntent under this key; a missing extra
            // yields null, which the handler logs.
            val pendingIntent = intent.getParcelableExtra(EXTRA_PENDING_INTENT_KEY) as PendingIntent?
            handleLocalNotificationOpened(pendingIntent)
        } else {
            Timber.e("NotificationsReceiver intent.action is null or unsupported")
        }
    }

    /**
     * @param pendingIntent PendingIntent
     */
    private fun handleLocalNotificationOpened(pendingIntent: PendingIntent?) {
        if (pendingIntent != null) {
            try {
                // send throws CanceledException if the target was cancelled; that case is logged
                // so the receiver does not crash.
                pendingIntent.send()
            } catch (e: PendingIntent.CanceledException) {
                Timber.e(e)
            }
        } else {
            Timber.e("NotificationsReceiver handleLocalNotificationOpened() pendingIntent is null")
        }
    }

    private fun handleLocalNotificationDismissed() {}

    companion object {

        /**
         * Computed when the companion is first initialised, so EasyCurrencyApp.instance must
         * already be set by then.
         */
        val ACTION_NOTIFICATION_DISMISSED = EasyCurrencyApp.instance.packageName + ".ACTION_NOTIFICATION_DISMISSED"

        val ACTION_NOTIFICATION_OPENED = EasyCurrencyApp.instance.packageName + ".ACTION_NOTIFICATION_OPENED"

        const val EXTRA_PENDING_INTENT_KEY = "EXTRA_PENDING_INTENT_KEY"

        fun createDeleteIntent(context: Context): PendingIntent {
            val intent = Intent(context, NotificationsReceiver::class.java)
            intent.action = ACTION_NOTIFICATION_DISMISSED
            return createBroadcastPendingIntent(context, intent)
        }

        /**
         * The caller's PendingIntent is wrapped, so a tap reaches this receiver first and is then
         * forwarded to it.
         */
        fun createContentIntent(context: Context, pendingIntent: PendingIntent?): PendingIntent {
            val intent = Intent(context, NotificationsReceiver::class.java)
            intent.action = ACTION_NOTIFICATION_OPENED
            intent.putExtra(EXTRA_PENDING_INTENT_KEY, pendingIntent)
            return createBroadcastPendingIntent(context, intent)
        }

        /**
         * Request code 0 with FLAG_CANCEL_CURRENT means that intents differing only in extras
         * share one slot, so each call cancels the one made before for that action. FLAG_IMMUTABLE
         * is added only from API 23, where it exists.
         */
        private fun createBroadcastPendingIntent(context: Context, intent: Intent): PendingIntent {
            return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            } else {
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
            }
        }
    }

}
