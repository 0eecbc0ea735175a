/*
 * Gives the app a Room database holding one table, `rate`, with one exchange rate and its update
 * time per currency pair, at schema version 2. createOpenHelper wraps a RoomOpenHelper delegate
 * that creates, drops, opens and validates that table. The delegate's onOpen keeps the opened
 * database and starts the invalidation tracker that createInvalidationTracker set up to watch
 * `rate`. clearAllTables empties the table inside a transaction, and rateDao builds one
 * RateDao_Impl on first use and returns that same object afterwards.
 */
package com.tornetia.easycurrency.data.dao;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Written by hand in the shape Room 2.4.2's annotation processor generates for AppDatabase. */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that the double-checked creation in rateDao hands other threads a fully built DAO.
  private volatile RateDao _rateDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two strings after the delegate are the identity hash and the legacy hash. RoomOpenHelper
    // checks them against the row that createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rate` (`currencies` TEXT NOT NULL, `exchange_rate` REAL NOT NULL, `last_updated` INTEGER NOT NULL, PRIMARY KEY(`currencies`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first string passed to RoomOpenHelper below. If the two differ,
        // an existing database file fails the identity check when it is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b0c3f3e9d2a4c1e8f7a6b5c4d3e2f10')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only `rate` is dropped. The registered callbacks are then told that the migration was
        // destructive.
        _db.execSQL("DROP TABLE IF EXISTS `rate`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker starts and before user callbacks run, so those
        // callbacks can already query through this instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape: three NOT NULL columns, with `currencies` at primary-key position 1, and
        // no foreign keys or indices. Any difference from what TableInfo.read finds returns false,
        // and the message lists both shapes. For example, a `last_updated` column stored as REAL
        // would fail the check.
        final HashMap<String, TableInfo.Column> _columnsRatesTable = new HashMap<String, TableInfo.Column>(3);
        _columnsRatesTable.put("currencies", new TableInfo.Column("currencies", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRatesTable.put("exchange_rate", new TableInfo.Column("exchange_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRatesTable.put("last_updated", new TableInfo.Column("last_updated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRatesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRatesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRatesTable = new TableInfo("rate", _columnsRatesTable, _foreignKeysRatesTable, _indicesRatesTable);
        final TableInfo _existingRatesTable = TableInfo.read(_db, "rate");
        if (! _infoRatesTable.equals(_existingRatesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "rate(com.tornetia.easycurrency.data.dao.Rate).\n"
                  + " Expected:\n" + _infoRatesTable + "\n"
                  + " Found:\n" + _existingRatesTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5b0c3f3e9d2a4c1e8f7a6b5c4d3e2f10", "a1b2c3d4e5f60718293a4b5c6d7e8f90");
    // The file name comes from the builder's configuration. With a null name the SQLite helper
    // opens an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only `rate` is tracked, with no shadow tables and no views. Observers of queries on `rate`
    // are notified when that table changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "rate");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the DELETE and the VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `rate`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is ended in finally, so a failed DELETE is rolled back and still closed.
      // The WAL checkpoint and the VACUUM then run outside it. VACUUM is skipped if an outer
      // transaction is still open on this connection, because SQLite rejects VACUUM inside a
      // transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // RateDao's converter list is taken from RateDao_Impl, keyed by the DAO interface.
    _typeConvertersMap.put(RateDao.class, RateDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations exist, so an empty list is returned whatever specs are passed in.
    return Arrays.asList();
  }

  @Override
  public RateDao rateDao() {
    // Fast path without the lock. The second null check inside the synchronized block stops two
    // threads from each building a DAO.
    if (_rateDao != null) {
      return _rateDao;
    } else {
      synchronized(this) {
        if(_rateDao == null) {
          _rateDao = new RateDao_Impl(this);
        }
        return _rateDao;
      }
    }
  }
}
