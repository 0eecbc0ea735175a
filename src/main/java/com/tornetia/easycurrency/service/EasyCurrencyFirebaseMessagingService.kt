/*
 * Receives Firebase Cloud Messaging events and turns push messages into a system notification that
 * opens MainActivity. When a new token arrives and notifications are enabled in preferences, it
 * subscribes to topics, adding the rate-app topic only while the user has not rated.
 * onMessageReceived shows a notification only when the message has both a notification part and
 * data. showNotification then checks preferences and the target before building the notification.
 * The companion fetches the current token asynchronously and reports the outcome through the
 * callback interface.
 */
package com.tornetia.easycurrency.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.tornetia.easycurrency.R
import com.tornetia.easycurrency.utils.NotificationHelper
import com.tornetia.easycurrency.utils.PreferencesHelper
import com.tornetia.easycurrency.view.activity.MainActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import timber.log.Timber

class EasyCurrencyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * InstanceId has been Initialized.
     * Automatically generates a registration token
     * @param token String
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Timber.d("onNewToken token: %s", token)
        sendRegistrationToServer(token)

        // auto-subscribe user to the notifications topics
        if (PreferencesHelper.isNotificationsEnabled(applicationContext)) {

            // subscribe user to main topic to receive push notifications
            NotificationHelper.subscribeToMainTopic()

            if (!PreferencesHelper.hasRatedApp(this)) {
                NotificationHelper.subscribeToRateAppTopic()
            }
        }
    }

    /**
     * Messages received when the app is in the foreground
     * @param remoteMessage RemoteMessage
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("From: %s", remoteMessage.from)

        val notification = remoteMessage.notification
        val data = remoteMessage.data

        if (notification != null) {
            Timber.d("Notification: title=%s, body=%s", notification.title, notification.body)

            // A message whose data map is empty shows nothing, and that case is not logged.
            if (data.isNotEmpty()) {
                Timber.d("Data: %s", data.toString())

                // Any exception from building or posting the notification is caught and logged, so
                // one bad message cannot crash the service.
                try {
                    showNotification(notification, data)
                } catch (e: Exception) {
                    Timber.e(e, "onMessageReceived")
                }
            }
        } else {
            Timber.e("onMessageReceived Notification is null")
        }
    }

    /**
     * @param notification Notification
     * @param data Map<String, String>
     */
    private fun showNotification(notification: RemoteMessage.Notification, data: Map<String, String>) {
        val title = notification.title
        val body = notification.body

        // A missing target key falls back to all, the generic push.
        val target = data["target"] ?: "all"

        Timber.d("showNotification - user already rated the app: $target")

        if (!PreferencesHelper.isNotificationsEnabled(this)) {
            Timber.e("showNotification - Push Notifications disabled")
            return
        }

        if (target == "rate_app") {
            // A negative launch count is treated as already rated, per the log below: -1
            // suppresses the notification, while 0 or 5 lets it through.
            val launches = PreferencesHelper.getInt(this, "PREF_LAUNCHES_KEY", 0)
            if (launches < 0) {
                Timber.d("showNotification - user already rated the app")
                return
            }
        } else if (target != "all") {
            Timber.w("showNotification - unsupported target: $target")
        }

        // The target goes into the extras so MainActivity can read it; NEW_TASK with CLEAR_TASK
        // starts the activity in a fresh task and clears any existing one.
        val intent = Intent(this, MainActivity::class.java)
        val bundle = Bundle()
        bundle.putString("target", target)
        intent.putExtras(bundle)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val activityPendingIntent = createActivityPendingIntent(intent)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, pushChannelId)
            .setSmallIcon(R.drawable.ic_app_notification)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setSound(defaultSoundUri).setColor(
                ContextCompat.getColor(this,
                    R.color.ec_currency_1))
            .setContentIntent(activityPendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // From API 26 a notification is posted only on an existing channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(NotificationChannel(pushChannelId, pushChannelName, NotificationManager.IMPORTANCE_DEFAULT))
        }
        // With the fixed id 1, each new push replaces the notification still on screen instead of
        // stacking beside it.
        notificationManager.notify(1, notificationBuilder.build())
    }

    private fun createActivityPendingIntent(intent: Intent): PendingIntent =
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // FLAG_ONE_SHOT lets the intent fire only once. FLAG_IMMUTABLE needs API 23.
            // FLAG_UPDATE_CURRENT gives a pending intent still untapped the new push's target.
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)
        }

    private fun sendRegistrationToServer(token: String) {

    }

    /**
     * Callback for initInstanceId; within one completion, exactly one of these two methods is
     * called.
     */
    interface OnInstanceIdInitComplete {

        fun onSuccess(token: String)

        fun onFailure(throwable: Throwable)
    }

    companion object {
        private const val pushChannelId = "channel_id_push"
        private const val pushChannelName = "Notifications"

        fun initInstanceId(callback: OnInstanceIdInitComplete) {

            // A listener added without an executor runs on the main thread once the token task
            // completes.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val token = task.result
                    // A successful task with a null result is still reported through onFailure.
                    if (token != null) {
                        callback.onSuccess(token)

                        Timber.d("Device Token: $token")
                    } else {
                        callback.onFailure(Throwable("Initialized instanceId but token is null or blank"))
                    }
                } else {
                    // Falls back to a generic Throwable when the task carries no exception, so
                    // onFailure never receives null.
                    callback.onFailure(task.exception?: Throwable("Failed to initialize instanceId"))
                }
            }
        }
    }
}
