/*
 * Converts an amount from one currency to another by asking several online rate sources in turn,
 * and returns the result as display text. convert() is the entry point. It returns trivial input
 * unchanged, then tries CryptoCompare for crypto pairs, then Google, then Alphavantage when
 * enabled, then XE, and keeps the first value it gets. A source that succeeds stores its unit rate
 * in the repository and logs success to analytics. A source that fails logs the failure and
 * returns null, so the next source is tried. Each fetch is a blocking network call, so convert()
 * must run off the main thread.
 */
package com.tornetia.easycurrency.task

import android.content.Context

import com.tornetia.easycurrency.api.provider.AlphavantageApi
import com.tornetia.easycurrency.api.provider.CryptoCompareApi
import com.tornetia.easycurrency.data.dao.RateRepository
import com.tornetia.easycurrency.utils.AnalyticsManager
import com.tornetia.easycurrency.utils.NetworkUtil
import com.tornetia.easycurrency.utils.PreferencesHelper
import com.tornetia.easycurrency.utils.Utils

import java.util.Locale

import org.jsoup.Jsoup

import timber.log.Timber

/**
 * Holds one conversion request. The amount stays a string and each source parses it with
 * toFloat(), so a non-numeric amount makes every source fail and the result is "-".
 */
class ConvertTaskCoroutine(
    private val context: Context,
    private val repository: RateRepository,
    private val fromCurrencyId: String,
    private val toCurrencyId: String,
    private val fromCurrencyValue: String
) {

    fun convert(): String {
        // Blank input or the same currency on both sides returns the amount unchanged with no
        // network call; for example "5" from EUR to EUR gives "5", not "5.000".
        return if (fromCurrencyValue.isBlank() || fromCurrencyId == toCurrencyId) {
            fromCurrencyValue
        } else {
            // CryptoCompare goes first when either side is in the crypto list; if it returns null,
            // the fiat sources below are still tried.
            if (CurrencyHelper.isCryptoCurrency(fromCurrencyId, toCurrencyId)) {
                convertWithCryptoCompare()?.let { return it }
            }

            // try to convert the currency using Google, Alphavantage or XE pages
            convertWithGoogle()?.let { return it }
            // Alphavantage is used only when the preference turns it on, and only after Google has
            // failed.
            if (PreferencesHelper.getUseAlphavantage(context)) { convertWithAlphavantage()?.let { return it } }
            convertWithXe()?.let { return it }

            // can't convert using rates pages, show "-"
            return "-"
        }
    }

    private fun convertWithGoogle(): String? {
        if (!NetworkUtil.isConnectToInternet(context)) return null

        try {
            // The query text is the two codes joined by '+', for example "USD+EUR".
            val url =
                "https://www.google.com/search?amp;ie=UTF-8&amp;gbv=1&hl=en&uact=5&oq=currency+converter&sclient=gws-wiz-serp" +
                    "&q=" + fromCurrencyId + "+" + toCurrencyId
            val document = Jsoup.connect(url).get()
            val html: String = document.toString()
            try {
                // Takes the text between the first data-value=" and the next ">, so a page holding
                // data-value="0.92"> gives "0.92". If the marker is missing, indexing throws and
                // the inner catch handles it.
                val rate = html.split("data-value=\"")[1].split("\">")[0]
                // The unit rate is stored, not the converted amount.
                repository.setRate(fromCurrencyId, toCurrencyId, rate.toFloat())
                AnalyticsManager.getInstance().logFetchRate(context, "GOOGLE", true)
                // Multiplies the unit rate by the amount and formats it to three decimals in the
                // device locale; for example 0.92 × "10" gives "9.200".
                return String.format(Locale.getDefault(), "%.3f", rate.toFloat() * fromCurrencyValue.toFloat())
            } catch (e: Exception) {
                AnalyticsManager.getInstance().logFetchRate(context, "GOOGLE", false)
                Timber.e(e, "Exception convert with GOOGLE from (%s) > to (%s)", fromCurrencyId, toCurrencyId)
            }
        } catch (exception: Exception) {
            AnalyticsManager.getInstance().logFetchRate(context, "GOOGLE", false)
            Timber.e(exception)
        }
        return null
    }

    private fun convertWithCryptoCompare(): String? {
        return if (!NetworkUtil.isConnectToInternet(context)) {
            null
        } else try {
            val response = CryptoCompareApi.instance
                .getRates(fromCurrencyId, toCurrencyId)
                .execute()
            val responseCrypto = response.body()
            // The body is read as a map keyed by the target code. A missing key, a null body or a
            // value that isn't a Double makes the cast throw, which ends in the catch and returns
            // null.
            val cryptoRate = responseCrypto?.get(toCurrencyId) as Double
            // The amount times the rate; for example "2" × 1500.0 gives 3000.0.
            val rate = (fromCurrencyValue.toFloat().toDouble() * cryptoRate).toFloat()
            repository.setRate(fromCurrencyId, toCurrencyId, cryptoRate.toFloat())
            AnalyticsManager.getInstance().logFetchRate(context, "CRYPTOCOMPARE", true)
            val result = String.format(Locale.getDefault(), "%.3f", rate)
            // Unlike the other sources, this text also goes through Utils.formatFloatString, and
            // every comma becomes a dot.
            Utils.formatFloatString(result).replace(',', '.')
        } catch (e: Exception) {
            AnalyticsManager.getInstance().logFetchRate(context, "CRYPTOCOMPARE", false)
            Timber.e(e, "Exception convert with CRYPTOCOMPARE from ($fromCurrencyId) > to ($toCurrencyId)")
            null
        }
    }

    private fun convertWithAlphavantage(): String? {
        if (!NetworkUtil.isConnectToInternet(context)) return null

        try {
            val response = AlphavantageApi.instance
                .getRates(fromCurrencyId, toCurrencyId)
                .execute()
            // A null body or a missing query object takes the failure branch instead of throwing.
            val queryModelAlphavantage = response.body()?.query
            if (queryModelAlphavantage != null) {
                val rate = queryModelAlphavantage.rate
                repository.setRate(fromCurrencyId, toCurrencyId, rate.toFloat())
                AnalyticsManager.getInstance().logFetchRate(context, "ALPHAVANTAGE", true)
                return String.format(Locale.getDefault(), "%.3f", rate * fromCurrencyValue.toFloat())
            } else {
                Timber.e(Throwable("queryModelAlphavantage is null"),
                    "Exception convert with ALPHAVANTAGE from (%s) > to (%s)", fromCurrencyId, toCurrencyId)
                AnalyticsManager.getInstance().logFetchRate(context, "ALPHAVANTAGE", false)
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception convert with ALPHAVANTAGE from (%s) > to (%s)", fromCurrencyId, toCurrencyId)
            AnalyticsManager.getInstance().logFetchRate(context, "ALPHAVANTAGE", false)
        }
        return null
    }

    private fun convertWithXe(): String? {
        if (!NetworkUtil.isConnectToInternet(context)) return null

        try {
            val url = "https://www.xe.com/currencyconverter/convert/?Amount=1&From=$fromCurrencyId&To=$toCurrencyId"
            val document = Jsoup.connect(url).get()
            val html: String = document.toString()
            try {
                // Takes the text after the second "<td>" up to the first "<!-- -->" marker and
                // trims it. A page with fewer than two "<td>" tags throws here and is caught
                // below.
                val rate = html.split("<td>")[2].split("<!-- -->")[0].trim()
                repository.setRate(fromCurrencyId, toCurrencyId, rate.toFloat())
                AnalyticsManager.getInstance().logFetchRate(context, "XE", true)
                return String.format(Locale.getDefault(),"%.3f", rate.toFloat() * fromCurrencyValue.toFloat())
            } catch (e: Exception) {
                AnalyticsManager.getInstance().logFetchRate(context, "XE", false)
                Timber.e(e, "Exception convert with XE from (%s) > to (%s)", fromCurrencyId, toCurrencyId)
            }
        } catch (exception: Exception) {
            AnalyticsManager.getInstance().logFetchRate(context, "XE", false)
            Timber.e(exception)
        }
        return null
    }
}
