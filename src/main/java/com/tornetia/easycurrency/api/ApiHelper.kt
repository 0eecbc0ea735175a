package com.tornetia.easycurrency.api

import com.tornetia.easycurrency.EasyCurrencyApp
import com.google.gson.GsonBuilder
import okhttp3.Cache
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.net.Inet4Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

object ApiHelper {

    private const val CONNECTION_TIMEOUT = 20L
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of disk space for cached responses.
     */
    private const val HTTP_RESPONSE_DISK_CACHE_MAX_SIZE: Long = 10 * 1024 * 1024 // 10 MiB

    fun <T> createApi(baseUrl: String, apiClass: Class<T>): T {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .client(createOkHttpClient())
            .build()
            .create(apiClass)
    }

    /**
     * The one response cache of the process: clients must not share a cache directory through
     * separate Cache objects.
     */
    private val cache by lazy { createCache() }

    /**
     * Each call builds a new client, so every API object gets its own, all on the one cache;
     * connect, read and write each time out after 20 seconds.
     */
    private fun createOkHttpClient() =
        OkHttpClient.Builder()
            .addInterceptor(createLoggingInterceptor())
            .cache(cache)
            .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
            .dns(CustomDns())
            .build()

    private fun createLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            // At NONE nothing is logged; raise the level to see the traffic.
            level = HttpLoggingInterceptor.Level.NONE
        }
    }

    /**
     * Reads EasyCurrencyApp.instance, so the app must exist before any API object is first
     * touched.
     */
    private fun createCache() =
        Cache(File(EasyCurrencyApp.instance.cacheDir, "HttpResponseCache"), HTTP_RESPONSE_DISK_CACHE_MAX_SIZE)

    // Resolves the host with IPv4 addresses placed before all other addresses
    class CustomDns : Dns {
        override fun lookup(hostname: String): List<InetAddress> {
            val addresses = InetAddress.getAllByName(hostname)
            // An unknown host normally makes getAllByName throw; this covers an empty result.
            if (addresses == null || addresses.isEmpty()) {
                throw UnknownHostException("Bad host: $hostname")
            }
            // Two passes keep the resolver's order within each family, e.g. [v6a, v4a, v6b, v4b]
            // becomes [v4a, v4b, v6a, v6b].
            val sorted = ArrayList<InetAddress>()
            for (address in addresses) {
                if (address is Inet4Address) {
                    sorted.add(address)
                }
            }
            for (address in addresses) {
                if (address !is Inet4Address) {
                    sorted.add(address)
                }
            }
            return sorted
        }
    }
}
