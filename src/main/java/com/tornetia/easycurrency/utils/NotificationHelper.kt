/*
 * Subscribes this device to, or unsubscribes it from, the Firebase Cloud Messaging topics named in
 * PushNotificationUtil.Target, logging each change through Timber.
 */
package com.tornetia.easycurrency.utils

import com.google.firebase.messaging.FirebaseMessaging
import timber.log.Timber

object NotificationHelper {
    /**
     * The main topic is named "all", so this joins the topic shared by every subscribed install.
     */
    fun subscribeToMainTopic() = subscribeToTopic(PushNotificationUtil.Target.MAIN)
    fun unsubscribeFromMainTopic() = unsubscribeFromTopic(PushNotificationUtil.Target.MAIN)

    fun subscribeToRateAppTopic() = subscribeToTopic(PushNotificationUtil.Target.RATE_APP)
    fun unsubscribeFromRateAppTopic() = unsubscribeFromTopic(PushNotificationUtil.Target.RATE_APP)

    private fun subscribeToTopic(topic: String) {
        Timber.d("subscribeToTopic: %s", topic)
        // The Task that Firebase returns is discarded, so the caller gets Unit before the
        // subscription completes.
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
    }

    private fun unsubscribeFromTopic(topic: String) {
        Timber.d("unsubscribeFromTopic: %s", topic)
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
    }
}
