/*
 * Stores app settings in a private, named SharedPreferences file and reads them back with the
 * default preferences as a fallback. Each read asks the named file first and passes the default
 * preferences' value, or else the hard-coded default, as its default value. Each write goes only
 * to the named file and is applied asynchronously. Typed wrappers cover theme, night mode,
 * notifications, language, version codes, rating and launch counters, and four currency slots
 * whose id and description pairs getCurrencies assembles.
 */
package com.tornetia.easycurrency.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.core.content.ContextCompat
import com.tornetia.easycurrency.R
import com.tornetia.easycurrency.data.model.Currency

object PreferencesHelper {

    private const val PREF_DEVICE_TOKEN_KEY = "PREF_DEVICE_TOKEN_KEY"
    private const val PREF_APP_VERSION_KEY = "PREF_APP_VERSION_KEY"
    private const val PREF_MIN_SUPPORTED_VERSION_KEY = "PREF_MIN_SUPPORTED_VERSION_KEY"
    private const val PREF_USE_ALPHAVANTAGE_KEY = "PREF_USE_ALPHAVANTAGE_KEY"

    private const val PREF_THEME_COLOR_KEY = "PREF_THEME_COLOR_KEY"
    private const val PREF_NIGHT_MODE_ENABLED_KEY = "PREF_NIGHT_MODE_ENABLED_KEY"
    private const val PREF_PUSH_NOTIFICATIONS_ENABLED_KEY = "PREF_PUSH_NOTIFICATIONS_ENABLED_KEY"

    private const val PREF_CURRENCIES_LIST_COUNT_KEY = "PREF_CURRENCIES_LIST_COUNT_KEY"
    /**
     * Unlike the other keys, these are public and mutable, so outside code can pass them to
     * putStringList or reassign them; a reassigned key makes the matching getter read a different
     * entry.
     */
    var PREF_CURRENCY_1_ID_KEY = "PREF_CURRENCY_1_ID_KEY"
    var PREF_CURRENCY_2_ID_KEY = "PREF_CURRENCY_2_ID_KEY"
    var PREF_CURRENCY_3_ID_KEY = "PREF_CURRENCY_3_ID_KEY"
    var PREF_CURRENCY_4_ID_KEY = "PREF_CURRENCY_4_ID_KEY"
    var PREF_CURRENCY_1_DESC_KEY = "PREF_CURRENCY_1_DESC_KEY"
    var PREF_CURRENCY_2_DESC_KEY = "PREF_CURRENCY_2_DESC_KEY"
    var PREF_CURRENCY_3_DESC_KEY = "PREF_CURRENCY_3_DESC_KEY"
    var PREF_CURRENCY_4_DESC_KEY = "PREF_CURRENCY_4_DESC_KEY"

    private const val PREF_LANGUAGE_KEY = "PREF_LANGUAGE_KEY"
    private const val PREF_HAS_RATED_APP_KEY = "PREF_HAS_RATED_APP_KEY"
    private const val PREF_LAUNCHES_KEY = "PREF_LAUNCHES_KEY"
    private const val PREF_HAS_SHARED_APP_KEY = "PREF_HAS_SHARED_APP_KEY"

    /**
     * Android caches SharedPreferences per file name, so repeated calls return the same instance.
     */
    private fun getPreferences(context: Context): SharedPreferences =
            context.getSharedPreferences("easy_currency_preferences_file", Context.MODE_PRIVATE)

    /**
     * Nothing in this object writes here, so once a key is written to the named file, the value
     * stored here is shadowed.
     */
    private fun getDeprecatedPreferences(context: Context): SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Pairs with a null value are skipped, leaving the stored value unchanged, and each non-null
     * pair gets its own edit and apply.
     */
    fun putStringList(context: Context, pairs: List<Pair<String, String?>>) {
        pairs.forEach { keyValuePair ->
            keyValuePair.second?.let {
                putString(context, keyValuePair.first, it)
            }
        }
    }

    private fun getString(context: Context, key: String, defaultValue: String): String {
        // Example: if the named file lacks the key and the default preferences hold "JPY", the
        // result is "JPY"; if neither has it, the result is defaultValue, and a null result also
        // becomes defaultValue.
        return getPreferences(context).getString(key, getDeprecatedPreferences(context).getString(key, defaultValue))
                ?: defaultValue
    }

    /**
     * apply() updates memory at once and writes to disk in the background, so a later read in this
     * process sees the new value.
     */
    private fun putString(context: Context, key: String, value: String) = getPreferences(context).edit().putString(key, value).apply()

    fun putBoolean(context: Context, key: String, value: Boolean) = getPreferences(context).edit().putBoolean(key, value).apply()

    fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean {
        return getPreferences(context).getBoolean(key, getDeprecatedPreferences(context).getBoolean(key, defaultValue))
    }

    private fun putInt(context: Context, key: String, value: Int) = getPreferences(context).edit().putInt(key, value).apply()

    private fun putLong(context: Context, key: String, value: Long) = getPreferences(context).edit().putLong(key, value).apply()

    fun getInt(context: Context, key: String, defaultValue: Int): Int {
        // Both files are queried on every call, and a key stored with another type in either file
        // throws ClassCastException.
        return getPreferences(context).getInt(key, getDeprecatedPreferences(context).getInt(key, defaultValue))
    }

    fun saveThemeColor(context: Context, color: Int) = putInt(context, PREF_THEME_COLOR_KEY, color)

    fun getThemeColor(context: Context): Int = getInt(context, PREF_THEME_COLOR_KEY, ContextCompat.getColor(context, R.color.ec_currency_1))

    fun isNightModeEnabled(context: Context) = getBoolean(context, PREF_NIGHT_MODE_ENABLED_KEY, false)

    fun setNightModeEnabled(context: Context, enable: Boolean) = putBoolean(context, PREF_NIGHT_MODE_ENABLED_KEY, enable)

    /**
     * Defaults to true, so LocalNotifications schedules the daily job until the user turns
     * notifications off.
     */
    fun isNotificationsEnabled(context: Context) = getBoolean(context, PREF_PUSH_NOTIFICATIONS_ENABLED_KEY, true)

    fun setNotificationsEnabled(context: Context, enable: Boolean) = putBoolean(context, PREF_PUSH_NOTIFICATIONS_ENABLED_KEY, enable)

    private fun getCurrency1Id(context: Context): String = getString(context, PREF_CURRENCY_1_ID_KEY, "USD")

    private fun getCurrency2Id(context: Context): String = getString(context, PREF_CURRENCY_2_ID_KEY, "EUR")

    private fun getCurrency3Id(context: Context): String = getString(context, PREF_CURRENCY_3_ID_KEY, "GBP")

    private fun getCurrency4Id(context: Context): String = getString(context, PREF_CURRENCY_4_ID_KEY, "INR")

    /**
     * Defaults to 2; getCurrencies still returns all four slots whatever this count is.
     */
    fun getCurrenciesListCount(context: Context) = getInt(context, PREF_CURRENCIES_LIST_COUNT_KEY, 2)

    fun saveCurrenciesListCount(context: Context, count: Int) = putInt(context, PREF_CURRENCIES_LIST_COUNT_KEY, count)

    fun hasRatedApp(context: Context) = getBoolean(context, PREF_HAS_RATED_APP_KEY, false)

    fun setHasRatedApp(context: Context) = putBoolean(context, PREF_HAS_RATED_APP_KEY, true)

    fun getLaunchesCount(context: Context) = getInt(context, PREF_LAUNCHES_KEY, 0)

    /**
     * Stores value as given without adding to it, so the caller passes the new count; for example,
     * it reads 4 with getLaunchesCount and passes 5.
     */
    fun incrementLaunchesCount(context: Context, value: Int) = putInt(context, PREF_LAUNCHES_KEY, value)

    private fun loadCurrency1Description(context: Context): String = getString(context, PREF_CURRENCY_1_DESC_KEY, "US Dollar")

    private fun loadCurrency2Description(context: Context): String = getString(context, PREF_CURRENCY_2_DESC_KEY, "Euro")

    private fun loadCurrency3Description(context: Context): String = getString(context, PREF_CURRENCY_3_DESC_KEY, "British Pound Sterling")

    private fun loadCurrency4Description(context: Context): String = getString(context, PREF_CURRENCY_4_DESC_KEY, "Indian Rupee")

    fun getLanguage(context: Context): String = getString(context, PREF_LANGUAGE_KEY, "en")

    fun putLanguage(context: Context, language: String) = putString(context, PREF_LANGUAGE_KEY, language)

    fun getAppVersion(context: Context): Int = getInt(context, PREF_APP_VERSION_KEY, 0)

    fun putAppVersion(context: Context, versionCode: Int) = putInt(context, PREF_APP_VERSION_KEY, versionCode)

    fun putMinSupportedVersion(context: Context, minSupportedVersion: Long) = putLong(context, PREF_MIN_SUPPORTED_VERSION_KEY, minSupportedVersion)

    fun putUseAlphavantage(context: Context, useAlphavantage: Boolean) = putBoolean(context, PREF_USE_ALPHAVANTAGE_KEY, useAlphavantage)

    fun getUseAlphavantage(context: Context) = getBoolean(context, PREF_USE_ALPHAVANTAGE_KEY, false)

    fun saveDeviceToken(context: Context, token: String) = putString(context, PREF_DEVICE_TOKEN_KEY, token)

    /**
     * Builds slots 1 to 4 in order. Unset slots fall back to USD, EUR, GBP and INR with their
     * English names, and each id and each description is looked up on its own.
     */
    fun getCurrencies(context: Context): List<Currency> {
        return listOf(
                Currency(getCurrency1Id(context), loadCurrency1Description(context)),
                Currency(getCurrency2Id(context), loadCurrency2Description(context)),
                Currency(getCurrency3Id(context), loadCurrency3Description(context)),
                Currency(getCurrency4Id(context), loadCurrency4Description(context)))
    }
}
