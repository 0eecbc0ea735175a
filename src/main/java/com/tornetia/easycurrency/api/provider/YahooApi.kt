/*
 * Builds two Retrofit clients from one interface, one for each base URL. Each createApi call makes
 * its own HTTP client, but both clients share the one disk cache. A method's relative path is only
 * meaningful on the instance whose base URL it was written for.
 */
package com.tornetia.easycurrency.api.provider

import com.tornetia.easycurrency.api.ApiHelper
import com.tornetia.easycurrency.api.response.ChartResponse
import com.tornetia.easycurrency.api.response.RateResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

object YahooApi {

    private const val API_BASE_URL = "http://query.yahooapis.com/v1/public/"
    private const val API_CHARTS_URL = "https://l1-query.finance.yahoo.com/v8/finance/"

    val chartApiInstance: Api =
        ApiHelper.createApi(
            API_CHARTS_URL,
            Api::class.java
        )

    val rateApiInstance: Api =
        ApiHelper.createApi(
            API_BASE_URL,
            Api::class.java
        )

    interface Api {
        @GET("yql/")
        fun getRates(
            @Query("format") format: String,
            @Query("env") env: String,
            @Query("q") q: String
        ): Call<RateResponse>

        // The currency fills the path segment. The fixed parameters in the path come first, and
        // Retrofit appends period1, period2 and interval after them, with the numbers sent exactly
        // as given.
        @GET("chart/{currency}?indicators=quote&includeTimestamps=true&includePrePost=true&corsDomain=es.finance.yahoo.com")
        fun getChart(
            @Path("currency") currency: String,
            @Query("period1") period1: Long,
            @Query("period2") period2: Long,
            @Query("interval") interval: String
        ): Call<ChartResponse>
    }
}
