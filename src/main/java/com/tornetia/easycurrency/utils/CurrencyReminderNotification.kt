/*
 * Holds a reminder notification's id and body text, with equality and hashing based only on the
 * body.
 */
package com.tornetia.easycurrency.utils

import java.util.Objects

class CurrencyReminderNotification {

    private var notificationId: Int = 0
    private var body: String

    constructor(notificationId: Int, body: String) {
        this.notificationId = notificationId
        this.body = body
    }

    /**
     * Leaves notificationId at its default of 0.
     */
    constructor(body: String) {
        this.body = body
    }

    /**
     * Two notifications with the same body are equal even when their ids differ, and hashCode
     * matches, so a set keeps one per body.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CurrencyReminderNotification) return false
        return body == other.body
    }

    override fun hashCode(): Int = Objects.hash(body)
}
