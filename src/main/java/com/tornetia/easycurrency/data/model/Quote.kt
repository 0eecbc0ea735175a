/*
 * The price and volume series of one chart result, one entry per timestamp.
 */
package com.tornetia.easycurrency.data.model

class Quote {
    var close: List<Double>? = null
    var low: List<Double>? = null
    var high: List<Double>? = null
    var open: List<Double>? = null
    var volume: List<Long>? = null
}
