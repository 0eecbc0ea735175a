/*
 * Keeps one shared Room database holding the rate table, built on the first getInstance call and
 * reused after that; rateDao() gives access to its rows.
 */
package com.tornetia.easycurrency.data.dao

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

private const val DATABASE_VERSION = 2

private const val DATABASE_NAME = "rate-db"

@Database(
    entities = [Rate::class],
    version = DATABASE_VERSION
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun rateDao(): RateDao

    companion object {
        /**
         * Volatile lets other threads see a finished instance without taking the lock.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // The second null check, made inside the lock, stops two threads that both saw
                // null from each building a database.
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context,
                AppDatabase::class.java, DATABASE_NAME
            )
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
