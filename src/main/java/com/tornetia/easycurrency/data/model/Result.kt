/*
 * Maps a result JSON object's meta, timestamp list and indicators keys onto nullable properties
 * through LoganSquare, leaving absent keys null.
 */
package com.tornetia.easycurrency.data.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
class Result {

    @JsonField(name = arrayOf("meta"))
    var meta: Meta? = null

    @JsonField(name = arrayOf("timestamp"))
    var timestamp: List<Long>? = null

    @JsonField(name = arrayOf("indicators"))
    var indicators: Indicators? = null
}
