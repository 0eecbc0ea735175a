/*
 * Declares a search endpoint whose reply is passed through as a raw body with no conversion, so
 * the caller parses it and must close it.
 */
package com.tornetia.easycurrency.api.provider

import com.tornetia.easycurrency.api.ApiHelper
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

object GoogleApi {

    private const val API_BASE_URL = "https://www.google.co/"

    val instance: Api =
        ApiHelper.createApi(
            API_BASE_URL,
            Api::class.java
        )

    interface Api {
        @GET("search")
        fun getRates(@Query("currencies") currencies: String): Call<ResponseBody>
    }

}
