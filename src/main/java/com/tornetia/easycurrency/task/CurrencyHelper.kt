/*
 * Gathers shared currency helpers: symbol lookup, a crypto-code check and a background launcher
 * for conversions. A map from each currency to the locales that use it is built once, when the
 * object is first used. getSymbol reads that map to render a symbol as a locale of that currency
 * would. convertUsingCoroutine runs ConvertTaskCoroutine on the IO dispatcher and passes its text
 * to the listener on the main thread.
 */
package com.tornetia.easycurrency.task

import android.content.Context

import com.tornetia.easycurrency.data.dao.RateRepository

import java.util.Currency
import java.util.Locale
import java.util.SortedMap
import java.util.TreeMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

object CurrencyHelper {

    /**
     * Keys are ordered and compared by currency code.
     */
    private val currencyLocaleMap: SortedMap<Currency, MutableList<Locale>> = TreeMap(Comparator { currency: Currency, other: Currency -> currency.currencyCode.compareTo(other.currencyCode) })

    init {
        val locales: Array<Locale> = Locale.getAvailableLocales()
        for (locale in locales) {
            // Currency.getInstance(locale) throws for locales with no country, such as
            // language-only ones; those are logged and skipped.
            try {
                val currency: Currency = Currency.getInstance(locale)
                // Locales are added in the order getAvailableLocales returns them, so the first
                // one found for a currency stays at index 0.
                if (!currencyLocaleMap.containsKey(currency)) {
                    currencyLocaleMap[currency] = arrayListOf(locale)
                } else {
                    currencyLocaleMap[currency]!!.add(locale)
                }
            } catch (e: Exception) {
                Timber.w(e)
            }
        }
    }

    fun getSymbol(currencyCode: String): String {
        var result: String = currencyCode

        // An unknown code comes back unchanged; for example "ABC" returns "ABC".
        val currency = try {
            Currency.getInstance(currencyCode)
        } catch (e: IllegalArgumentException) {
            Timber.w(e)
            return currencyCode
        }

        val locales = currencyLocaleMap[currency]
        // The first collected locale decides the symbol. A valid currency that no locale uses
        // keeps its code.
        if (!locales.isNullOrEmpty()) {
            result = currency.getSymbol(locales[0])
        }

        return result
    }

    /**
     * True when either side is one of the listed codes; both sets are built anew on each call.
     */
    fun isCryptoCurrency(fromCurrency: String, toCurrency: String) =
        fromCurrency in setOf("BTC", "ETH", "LTC", "XRP", "DOGE", "ZEC") ||
            toCurrency in setOf("BTC", "ETH", "LTC", "XRP", "DOGE", "ZEC")

    fun convertUsingCoroutine(
        context: Context,
        repository: RateRepository,
        fromCurrencyId: String,
        toCurrencyId: String,
        valueStr: String,
        listener: (String) -> Unit
    ) {
        // Each call makes its own scope, so the work isn't tied to any caller's lifecycle and
        // keeps running until convert() returns.
        CoroutineScope(Dispatchers.IO).launch {
            // do something on background thread
            val convertedValue = ConvertTaskCoroutine(context, repository, fromCurrencyId, toCurrencyId, valueStr)
                .convert()

            // switch to main thread to update UI
            withContext(Dispatchers.Main) {
                // The listener always runs on the main thread, so it may update views directly.
                listener(convertedValue)
            }
        }
    }
}
