/*
 * Declares the Retrofit endpoint for the currency exchange-rate query. The client is built on
 * first use of the object.
 */
package com.tornetia.easycurrency.api.provider

import com.tornetia.easycurrency.api.ApiHelper
import com.tornetia.easycurrency.api.response.RateResponseAlphavantage
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

object AlphavantageApi {

    private const val API_BASE_URL = "https://www.alphavantage.co/"
    private const val API_KEY = "YOUR_API_KEY"

    val instance: Api =
        ApiHelper.createApi(
            API_BASE_URL,
            Api::class.java
        )

    interface Api {
        // Retrofit keeps the fixed function and key parameters of this path and appends the
        // method's parameters after them, giving for example
        // ...&from_currency=USD&to_currency=EUR.
        @GET("query?function=CURRENCY_EXCHANGE_RATE&apikey=$API_KEY")
        fun getRates(
            @Query("from_currency") fromCurrency: String,
            @Query("to_currency") toCurrency: String
        ): Call<RateResponseAlphavantage>
    }
}
