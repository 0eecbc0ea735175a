/*
 * Stores and reads rates under one key per currency pair, always written in alphabetical order,
 * and inverts the rate when the caller asks in the other direction.
 */
package com.tornetia.easycurrency.data.dao

import androidx.room.Dao
import androidx.room.Query

import java.util.Date

import timber.log.Timber

@Dao
interface RateDao : BaseDao<Rate> {
    @Query("SELECT * FROM rate")
    fun getAll(): List<Rate>

    @Query("SELECT * FROM rate WHERE currencies = :currencies")
    fun getRate(currencies: String): Rate?

    suspend fun getExactRate(currency1: String, currency2: String): Rate? {
        // Example: getExactRate("USD", "EUR") gives "USD->EUR" against the sorted "EUR->USD", so
        // the row "EUR->USD" is looked up and its rate is inverted.
        val normalized = listOf(currency1, currency2).sorted()
        val currencies1To2 = "$currency1->$currency2"
        val sortedCurrencies = "${normalized[0]}->${normalized[1]}"
        // Both branches end with the sorted key, because the two strings are equal whenever the
        // sorted one is not picked.
        val currencies = if (currencies1To2 != sortedCurrencies) {
            sortedCurrencies
        } else {
            currencies1To2
        }
        val rate = getRate(currencies)
        return if (rate != null) {
            if (currencies1To2 != sortedCurrencies) {
                // This changes the rate on the returned object, and the stored row is left as it
                // was.
                rate.apply { exchangeRate = 1 / exchangeRate }
            }
            Timber.d("Currency Rate: ${currencies} ${rate.exchangeRate}")
            rate
        } else null
    }

    fun setRate(currency1: String, currency2: String, exchangeRate: Float) {
        val normalized = listOf(currency1, currency2).sorted()
        val currencies1To2 = "$currency1->$currency2"
        val sortedCurrencies = "${normalized[0]}->${normalized[1]}"
        val currencies = if (currencies1To2 != sortedCurrencies) {
            sortedCurrencies
        } else {
            currencies1To2
        }
        // Example: setRate("USD", "EUR", 0.9f) saves about 1.111 under "EUR->USD". A rate of 0
        // becomes Infinity after the inversion.
        val rate =
            if (currencies1To2 != sortedCurrencies) 1 / exchangeRate
            else exchangeRate
        // The row's timestamp is the current time, which isRecent later checks.
        insert(Rate(currencies, rate, Date().time))
    }
}
