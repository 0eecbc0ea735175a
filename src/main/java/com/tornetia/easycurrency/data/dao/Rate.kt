package com.tornetia.easycurrency.data.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore

/**
 * Each row is keyed by its currency pair string, so saving the same pair again replaces the old
 * row.
 */
@Entity(tableName = "rate", primaryKeys = ["currencies"])
data class Rate(
    @ColumnInfo(name = "currencies") val currencies: String = "",
    @ColumnInfo(name = "exchange_rate") var exchangeRate: Float,
    @ColumnInfo(name = "last_updated") val lastUpdated: Long
) {
    // A stored rate stays valid for 12 hours
    @Ignore
    fun isRecent(): Boolean {
        // Compares against the current time minus 43,200,000 ms, so a lastUpdated of zero is never
        // recent.
        return lastUpdated > System.currentTimeMillis() - 43200 * 1000L
    }
}
