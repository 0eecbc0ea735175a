/*
 * Holds the push payload key and the topic names used for messaging subscriptions.
 */
package com.tornetia.easycurrency.utils

object PushNotificationUtil {
    object Keys {
        const val TARGET = "target"
    }

    object Target {
        const val MAIN = "all"
        const val RATE_APP = "rate_app"
    }
}
