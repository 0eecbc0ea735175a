/*
 * Start, end and timezone of the post-market session.
 */
package com.tornetia.easycurrency.data.model

class Post {
    var timezone: String? = null
    var start: Int? = null
    var end: Int? = null
    var gmtoffset: Int? = null
}
