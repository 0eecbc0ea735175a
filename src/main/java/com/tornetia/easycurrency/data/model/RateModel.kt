/*
 * A rate entry parsed by Gson, with the rate text and date and time strings turned into a numeric
 * rate and a timestamp.
 */
package com.tornetia.easycurrency.data.model

import com.google.gson.annotations.SerializedName

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import timber.log.Timber

class RateModel {

    var id: String? = null

    @SerializedName("Rate")
    var rate: String? = null

    @SerializedName("Date")
    private var date: String? = null

    @SerializedName("Time")
    private var time: String? = null

    var rateValue: Float
        get() = if (rate != null) {
            // toFloat throws NumberFormatException when the text is not a number.
            rate!!.toFloat()
        } else 0f
        /**
         * JvmName sets the Java setter name for the Float property.
         */
        @JvmName("setRate")
        set(value) {
            rate = value.toString()
        }

    /**
     * Returns the timestamp in milliseconds, parsed from date and time when it was not set.
     */
    var timeStamp: Long = 0
        get() {
            // A positive stored value wins, and only zero or a negative value leads to parsing.
            if (field > 0) return field
            // The format expects a 12-hour clock with AM or PM joined to the minutes.
            val simpleDateFormat = SimpleDateFormat("M/d/yyyy hh:mma", Locale.ENGLISH)
            try {
                return simpleDateFormat.parse("$date $time")?.time ?: -1
            } catch (e: ParseException) {
                Timber.e(e, "Exception getTimeStamp()")
            }
            // Parse failures give -1. The parsed value is not cached, so each read parses again.
            return -1
        }
}
