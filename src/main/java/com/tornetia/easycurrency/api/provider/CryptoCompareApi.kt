/*
 * Declares the price endpoint and builds its Retrofit client on first use of the object.
 */
package com.tornetia.easycurrency.api.provider

import com.tornetia.easycurrency.api.ApiHelper
import com.google.gson.internal.LinkedTreeMap
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

object CryptoCompareApi {

    private const val API_BASE_URL = "https://min-api.cryptocompare.com/data/"

    val instance: Api =
        ApiHelper.createApi(
            API_BASE_URL,
            Api::class.java
        )

    interface Api {
        // The reply's JSON object comes back untyped, with numbers as Double under Gson's
        // defaults, so callers cast each value themselves.
        @GET("price")
        fun getRates(
            @Query("fsym") fsym: String,
            @Query("tsyms") tsyms: String
        ): Call<LinkedTreeMap<String, Any>>
    }
}
