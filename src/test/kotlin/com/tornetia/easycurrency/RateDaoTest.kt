/*
 * Checks the Room-backed rate cache through both RateRepository and the raw DAO. A pair is stored
 * once, under a key built from the two codes in sorted order. The rate is inverted when the codes
 * arrive in the other order, and the repository inverts it back on reads. Each stored row carries
 * a timestamp that decides isRecent.
 */
package com.tornetia.easycurrency

import com.tornetia.easycurrency.data.dao.AppDatabase
import com.tornetia.easycurrency.data.dao.Rate
import com.tornetia.easycurrency.data.dao.RateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J2's rate cache: one row per pair under the sorted key, valid for 12 hours. */
@RunWith(RobolectricTestRunner::class)
class RateDaoTest {
    private val dao get() = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).rateDao()

    @Before
    fun setUp() = TestSupport.newProcess()

    /** Room refuses the main thread, so the queries run on the IO dispatcher. */
    private fun <T> db(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Test
    fun pairStoredSortedAndReadEitherWay() = db {
        val repository = RateRepository(dao)
        // USD->EUR at 2 is stored as EUR->USD at 0.5, because EUR sorts first; reading with the
        // unsorted key gives null.
        repository.setRate("USD", "EUR", 2f)
        // Stored in the table that the Rate entity names.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).openHelper.readableDatabase
            .query("SELECT currencies FROM rate").use { assertEquals(1, it.count) }
        assertEquals(0.5f, dao.getRate("EUR->USD")!!.exchangeRate, 1e-6f)
        assertNull(dao.getRate("USD->EUR"))
        // The repository answers in both directions: 2 as asked and 0.5 inverted. A pair that was
        // never stored gives null.
        assertEquals(2f, repository.getRate("USD", "EUR")!!.exchangeRate, 1e-6f)
        assertEquals(0.5f, repository.getRate("EUR", "USD")!!.exchangeRate, 1e-6f)
        assertNull(repository.getRate("USD", "GBP"))
    }

    @Test
    fun rateOlderThan12HoursIsNotRecent() = db {
        val repository = RateRepository(dao)
        // 13 hours before now, 46,800,000 ms, is past the 12-hour limit.
        dao.insert(Rate("AUD->CAD", 0.9f, System.currentTimeMillis() - 13 * 3600 * 1000L))
        assertFalse(repository.getRate("CAD", "AUD")!!.isRecent())
        // setRate overwrites the same sorted key with a fresh timestamp, which makes the rate
        // recent again.
        repository.setRate("AUD", "CAD", 0.91f)
        assertTrue(repository.getRate("CAD", "AUD")!!.isRecent())
    }
}
