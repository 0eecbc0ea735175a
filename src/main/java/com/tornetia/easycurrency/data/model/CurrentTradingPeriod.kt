/*
 * Groups the pre, regular and post trading sessions.
 */
package com.tornetia.easycurrency.data.model

class CurrentTradingPeriod {
    var pre: Pre? = null
    var regular: Regular? = null
    var post: Post? = null
}
