/*
 * Start, end and timezone of the pre-market session.
 */
package com.tornetia.easycurrency.data.model

class Pre {
    var timezone: String? = null
    var start: Int? = null
    var end: Int? = null
    var gmtoffset: Int? = null
}
