/*
 * Wraps the list of quote series.
 */
package com.tornetia.easycurrency.data.model

class Indicators {
    var quote: List<Quote>? = null
}
