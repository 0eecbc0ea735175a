/*
 * Gson maps the JSON object under the spaced key onto query, which stays null when that key is
 * missing.
 */
package com.tornetia.easycurrency.api.response

import com.tornetia.easycurrency.data.model.QueryModelAlphavantage
import com.google.gson.annotations.SerializedName

class RateResponseAlphavantage {
    @SerializedName("Realtime Currency Exchange Rate")
    var query: QueryModelAlphavantage? = null
        private set
}
