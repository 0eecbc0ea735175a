/*
 * Thin pass-through to RateDao, which does the key sorting and inversion; getRate must be called
 * from a coroutine.
 */
package com.tornetia.easycurrency.data.dao

class RateRepository(private val rateDao: RateDao) {

    fun getAllRates(): List<Rate> {
        return rateDao.getAll()
    }

    suspend fun getRate(currency1: String, currency2: String): Rate? {
        return rateDao.getExactRate(currency1, currency2)
    }

    fun setRate(currency1: String, currency2: String, exchangeRate: Float) {
        return rateDao.setRate(currency1, currency2, exchangeRate)
    }
}
