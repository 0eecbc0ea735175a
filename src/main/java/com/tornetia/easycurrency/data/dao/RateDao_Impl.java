/*
 * Maps Rate objects to and from the rate table through Room. The constructor builds two statement
 * adapters that share one database handle: an insert that replaces rows on conflict, and a delete
 * keyed by the currencies column. The blocking write methods wrap their work in begin,
 * setTransactionSuccessful and endTransaction, so a throw rolls everything back. getExactRate and
 * setRate run the interface's default bodies inside a single transaction, and those bodies may
 * call this DAO's own queries. Reads map each cursor row to a new Rate by column name.
 */
package com.tornetia.easycurrency.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Room DAO for the rate table. Each write runs in its own transaction, and each read closes its
 * cursor and releases its statement even when it throws.
 */
public final class RateDao_Impl implements RateDao {
    /**
     * Shared by both adapters and every method; all statements and transactions go through it.
     */
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<Rate> __deletionAdapterOfRate;
    private final EntityInsertionAdapter<Rate> __insertionAdapterOfRate;

    public RateDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Parameters are 1-based and follow the column list of the query: 1 is currencies, 2 is
        // exchange_rate and 3 is last_updated. With OR REPLACE, a new row that clashes with an
        // existing one on a unique or primary key deletes the old row instead of failing.
        this.__insertionAdapterOfRate = new EntityInsertionAdapter<Rate>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                return "INSERT OR REPLACE INTO `rate` (`currencies`,`exchange_rate`,`last_updated`) VALUES (?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, Rate value) {
                // A null currencies value is written as SQL NULL rather than throwing.
                if (value.getCurrencies() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getCurrencies());
                }
                statement.bindDouble(2, value.getExchangeRate());
                statement.bindLong(3, value.getLastUpdated());
            }
        };
        // Deletes match only on currencies, so any other fields of the passed Rate play no part.
        this.__deletionAdapterOfRate = new EntityDeletionOrUpdateAdapter<Rate>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                return "DELETE FROM `rate` WHERE `currencies` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement statement, Rate value) {
                if (value.getCurrencies() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getCurrencies());
                }
            }
        };
    }

    /**
     * No type converters are needed, since every column maps to a String, float or long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.tornetia.easycurrency.data.dao.RateDao
    public long insert(final Rate obj) {
        // Room's guard against blocking DAO calls made from inside a coroutine transaction started
        // with withTransaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the SQLite row id of the new row. If the adapter throws, endTransaction runs
            // without the success flag and the insert is rolled back.
            long _result = this.__insertionAdapterOfRate.insertAndReturnId(obj);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.tornetia.easycurrency.data.dao.RateDao
    public void insert(final Rate... obj) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // All rows go in one transaction, so a failure on any element rolls back the whole
            // batch.
            this.__insertionAdapterOfRate.insert(obj);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.tornetia.easycurrency.data.dao.RateDao
    public void delete(final Rate... obj) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The count of deleted rows that handleMultiple returns is discarded, and an empty
            // array deletes nothing.
            this.__deletionAdapterOfRate.handleMultiple(obj);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.tornetia.easycurrency.data.dao.RateDao
    public Object getExactRate(final String startCurrency, final String endCurrency, Continuation<? super Rate> $completion) {
        // The returned Object follows the Kotlin suspend convention: it is either the result or a
        // marker that the call suspended. withTransaction makes every query issued by the default
        // body share one transaction.
        return RoomDatabaseKt.withTransaction(this.__db, new Function1<Continuation<? super Rate>, Object>() {
            @Override // kotlin.jvm.functions.Function1
            public Object invoke(Continuation<? super Rate> continuation) {
                return RateDao.DefaultImpls.getExactRate(RateDao_Impl.this, startCurrency, endCurrency, continuation);
            }
        }, $completion);
    }

    @Override // com.tornetia.easycurrency.data.dao.RateDao
    public void setRate(final String startCurrency, final String endCurrency, final float rate) {
        // Runs the interface's default body so that its reads and writes commit together or, if it
        // throws, are all rolled back.
        this.__db.beginTransaction();
        try {
            RateDao.DefaultImpls.setRate(this, startCurrency, endCurrency, rate);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.tornetia.easycurrency.data.dao.RateDao
    public List<Rate> getAll() {
        // Pooled statement with no bound arguments; the finally block releases it back to the
        // pool.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM rate", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Columns are looked up by name rather than position, so column order in the table
            // does not matter; a missing column throws.
            int _cursorIndexOfCurrencies = CursorUtil.getColumnIndexOrThrow(_cursor, "currencies");
            int _cursorIndexOfExchangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "exchange_rate");
            int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
            // An empty table yields an empty list, never null.
            List<Rate> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpCurrencies = _cursor.isNull(_cursorIndexOfCurrencies) ? null : _cursor.getString(_cursorIndexOfCurrencies);
                float _tmpExchangeRate = _cursor.getFloat(_cursorIndexOfExchangeRate);
                long _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                Rate _item = new Rate(_tmpCurrencies, _tmpExchangeRate, _tmpLastUpdated);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.tornetia.easycurrency.data.dao.RateDao
    public Rate getRate(String _currency) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM rate WHERE currencies  = ?", 1);
        // A null argument binds NULL. Since currencies = NULL is never true in SQL, getRate(null)
        // matches no row and returns null.
        if (_currency == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, _currency);
        }
        this.__db.assertNotSuspendingTransaction();
        Rate _result = null;
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfCurrencies = CursorUtil.getColumnIndexOrThrow(_cursor, "currencies");
            int _cursorIndexOfExchangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "exchange_rate");
            int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
            // Only the first row is read; when nothing matches, _result stays null.
            if (_cursor.moveToFirst()) {
                String _tmpCurrencies = _cursor.isNull(_cursorIndexOfCurrencies) ? null : _cursor.getString(_cursorIndexOfCurrencies);
                float _tmpExchangeRate = _cursor.getFloat(_cursorIndexOfExchangeRate);
                long _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
                _result = new Rate(_tmpCurrencies, _tmpExchangeRate, _tmpLastUpdated);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
