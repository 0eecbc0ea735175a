/*
 * Joins a list's non-null strings with newlines to form the notification text.
 */
@file:JvmName("LocalNotificationsServiceKt")

package com.tornetia.easycurrency.service

internal fun List<String?>.convertToString(): String {
    var result = ""
    // Skips nulls, so ["a", null, "b", null] gives "a\nb" with no trailing newline.
    val lastNonNullIndex = this.indexOfLast { it != null }
    for ((index, value) in this.withIndex()) {
        if (value == null)
            continue
        result += value
        if (index < lastNonNullIndex) {
            result += "\n"
        }
    }
    return result
}
