/*
 * Maps the regular, pre and post JSON keys through LoganSquare, each a list of lists of period
 * objects; absent keys stay null.
 */
package com.tornetia.easycurrency.data.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
class TradingPeriods {
    @JsonField
    var regular: List<List<Regular>>? = null
    @JsonField
    var pre: List<List<Pre>>? = null
    @JsonField
    var post: List<List<Post>>? = null
}
