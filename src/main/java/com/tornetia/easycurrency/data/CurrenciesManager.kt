/*
 * Keeps the user's currency list as JSON in a private app file. When the file is missing or empty,
 * the list is rebuilt from a resource array. loadCurrencies first checks whether a change in the
 * stored display language or app version requires truncating the file, then reads it.
 * saveCurrencies overwrites the file whole. getInstance creates one manager on its first call and
 * returns it after that.
 */
package com.tornetia.easycurrency.data

import android.content.Context
import android.text.TextUtils
import com.tornetia.easycurrency.EasyCurrencyApp
import com.tornetia.easycurrency.R
import com.tornetia.easycurrency.data.model.Currency
import com.tornetia.easycurrency.utils.PreferencesHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import timber.log.Timber
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.util.Locale

class CurrenciesManager private constructor() {

    /**
     * Opening in private mode truncates the file to zero bytes, so the next load reads an empty
     * string and falls back to the resource list.
     */
    private fun clearCurrencies() {
        Timber.d("clearCurrencies")
        val stream = EasyCurrencyApp.instance.openFileOutput(CURRENCIES_FILENAME, Context.MODE_PRIVATE)
        stream.flush()
        stream.close()
    }

    fun saveCurrencies(currencies: List<Currency>) {
        Timber.d("saveCurrencies")

        val json = Gson().toJson(currencies)
        // Private mode replaces the earlier contents instead of appending, so the file holds only
        // the list given.
        val stream = EasyCurrencyApp.instance.openFileOutput(CURRENCIES_FILENAME, Context.MODE_PRIVATE)
        stream.write(json.toByteArray())
        stream.close()
    }

    fun loadCurrencies(): List<Currency> {
        clearCurrenciesIfNeeded()
        try {
            val stream = EasyCurrencyApp.instance.openFileInput(CURRENCIES_FILENAME)
            val inputStreamReader = InputStreamReader(stream)
            val bufferedReader = BufferedReader(inputStreamReader)

            val stringBuilder = StringBuilder()

            // Lines are joined without separators, which Gson accepts because newlines between
            // JSON tokens are only whitespace.
            do {
                val line = bufferedReader.readLine() ?: break
                stringBuilder.append(line)
            } while (true)
            bufferedReader.close()

            val currenciesJSON = stringBuilder.toString()

            return if (!TextUtils.isEmpty(currenciesJSON)) {
                val typeToken = object : TypeToken<List<Currency>>() {}.type
                Gson().fromJson(currenciesJSON, typeToken)
            } else {
                initializeCurrencyList()
            }
        } catch (e: FileNotFoundException) {
            Timber.w("loadCurrencies - FileNotFoundException")
            return initializeCurrencyList()
        }
    }

    private fun clearCurrenciesIfNeeded() {
        // Cached currencies are dropped when the display language changes or the app is updated
        val language = Locale.getDefault().displayLanguage
        val languageLoaded = PreferencesHelper.getLanguage(EasyCurrencyApp.instance)

        if (!TextUtils.equals(language, languageLoaded)) {
            PreferencesHelper.putLanguage(EasyCurrencyApp.instance, language)
            clearCurrencies()
        }

        // For example, a stored version of 90301 clears the file once and records 90302, so later
        // loads keep the saved list.
        if (90302 > PreferencesHelper.getAppVersion(EasyCurrencyApp.instance)) {
            PreferencesHelper.putAppVersion(EasyCurrencyApp.instance, 90302)
            clearCurrencies()
        }
    }

    private fun initializeCurrencyList(): List<Currency> {
        // Build the list from the embedded "code;name" entries in the resources
        return EasyCurrencyApp.instance.resources.getStringArray(R.array.countries).toList().map {
            // An entry such as "USD;US Dollar" becomes Currency("USD", "US Dollar"). An entry
            // without a semicolon throws, and any text after a second semicolon is dropped.
            val data = it.split(";")
            Currency(data[0], data[1])
        }
    }

    companion object {
        private const val CURRENCIES_FILENAME = "currencies.json"

        private var instance: CurrenciesManager? = null

        fun getInstance() = instance ?: CurrenciesManager().also { instance = it }
    }
}
