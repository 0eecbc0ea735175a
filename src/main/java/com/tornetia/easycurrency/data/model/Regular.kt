/*
 * Maps a JSON object's end, start, gmtoffset and timezone keys onto nullable properties through
 * LoganSquare; absent keys stay null.
 */
package com.tornetia.easycurrency.data.model

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
class Regular {
    @JsonField
    var end: Int? = null
    @JsonField
    var gmtoffset: Int? = null
    @JsonField
    var start: Int? = null
    @JsonField
    var timezone: String? = null
}
