/*
 * Reads one exchange rate result whose JSON keys carry numeric prefixes.
 */
package com.tornetia.easycurrency.data.model

import com.google.gson.annotations.SerializedName

class QueryModelAlphavantage {

    /**
     * The SerializedName keys must match those prefixed names exactly.
     */
    @SerializedName("1. From_Currency Code")
    var fromCurrencyCode: String? = null
        /**
         * With private setters, only Gson, which works through reflection, fills these fields.
         */
        private set

    @SerializedName("2. From_Currency Name")
    var fromCurrencyName: String? = null
        private set

    @SerializedName("3. To_Currency Code")
    var toCurrencyCode: String? = null
        private set

    @SerializedName("4. To_Currency Name")
    var toCurrencyName: String? = null
        private set

    @SerializedName("5. Exchange Rate")
    var rate: Double = 0.0
        private set

    @SerializedName("6. Last Refreshed")
    var lastRefreshed: String? = null
        private set

    @SerializedName("7. Time Zone")
    var timeZone: String? = null
        private set
}
