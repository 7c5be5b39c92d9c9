/*
 * Builds the Room open helper and the invalidation tracker for a database holding the sync_record
 * table, and hands out its DAO. On first creation the delegate creates the table and stores the
 * schema identity hash. On migration it checks the resulting table against the expected columns
 * and fails if they differ. clearAllTables empties the table and compacts the file, and
 * syncChannelDao lazily builds one shared SyncRecordDao_Impl.
 */
package com.cytavel.vehicle.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncRecordDatabase_Impl extends SyncRecordDatabase {
  private volatile SyncRecordDao _syncRecordDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate describes schema version 1. The first string passed at its end is the same hash
    // that createAllTables writes into room_master_table, for Room to compare when the database
    // opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sync_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sync_id` INTEGER NOT NULL, `has_dispatched` INTEGER NOT NULL, `arrive_time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a778bc6746df80e0eb56b6cd37a76ae0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `sync_record`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker and the callbacks run, so they all see the opened
        // database.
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
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column gives the name, type, not-null flag and primary key position; only id is
        // part of the key.
        final HashMap<String, TableInfo.Column> _columnsSyncRecord = new HashMap<String, TableInfo.Column>(4);
        _columnsSyncRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSyncRecord.put("sync_id", new TableInfo.Column("sync_id", "INTEGER", true, 0));
        _columnsSyncRecord.put("has_dispatched", new TableInfo.Column("has_dispatched", "INTEGER", true, 0));
        _columnsSyncRecord.put("arrive_time", new TableInfo.Column("arrive_time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSyncRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSyncRecord = new TableInfo("sync_record", _columnsSyncRecord, _foreignKeysSyncRecord, _indicesSyncRecord);
        final TableInfo _existingSyncRecord = TableInfo.read(_db, "sync_record");
        // Any difference in columns, foreign keys or indices stops the open with an exception that
        // prints both schemas.
        if (! _infoSyncRecord.equals(_existingSyncRecord)) {
          throw new IllegalStateException("Migration didn't properly handle sync_record(com.cytavel.vehicle.db.model.SyncRecordEntity).\n"
                  + " Expected:\n" + _infoSyncRecord + "\n"
                  + " Found:\n" + _existingSyncRecord);
        }
      }
    }, "a778bc6746df80e0eb56b6cd37a76ae0", "1a9f0dc4ae11e8c6e88e3bdb549236df");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only sync_record is observed, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sync_record");
  }

  @Override
  public void clearAllTables() {
    // The deletes and VACUUM below block, so calls from the main thread are refused.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sync_record`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint flushes the write-ahead log. VACUUM is skipped while an outer transaction
      // is open, because SQLite does not allow it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SyncRecordDao syncChannelDao() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the second
    // check under the lock stops two threads from each building a DAO.
    if (_syncRecordDao != null) {
      return _syncRecordDao;
    } else {
      synchronized(this) {
        if(_syncRecordDao == null) {
          _syncRecordDao = new SyncRecordDao_Impl(this);
        }
        return _syncRecordDao;
      }
    }
  }
}
