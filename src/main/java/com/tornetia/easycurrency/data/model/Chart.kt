/*
 * Holds a parsed chart response; addValue appends a point to the first result's timestamp and
 * close lists only when it is newer than the last timestamp.
 */
package com.tornetia.easycurrency.data.model

class Chart {
    var result: List<Result>? = null
    var error: Any? = null

    val timeStamps: MutableList<Long>?
        get() = result?.get(0)?.timestamp as MutableList<Long>?

    val quotes: MutableList<Double>?
        get() = result?.get(0)?.indicators?.quote?.get(0)?.close as MutableList<Double>?

    fun addValue(timestamp: Long, quote: Double) {
        if (quotes != null) {
            // An empty timestamp list counts as -1, so the first nonnegative timestamp is
            // accepted.
            if ((timeStamps?.lastOrNull() ?: -1L) < timestamp) {
                timeStamps?.add(timestamp)
                quotes?.add(quote)
            }
        }
    }
}
