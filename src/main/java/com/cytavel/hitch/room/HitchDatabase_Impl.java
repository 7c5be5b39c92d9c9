package com.cytavel.hitch.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.cytavel.hitch.room.ab.ABTestDao;
import com.cytavel.hitch.room.ab.ABTestDao_Impl;
import com.cytavel.hitch.room.dao.AudioRecordDao;
import com.cytavel.hitch.room.dao.AudioRecordDao_Impl;
import com.cytavel.hitch.room.dao.HitchBizConfigDao;
import com.cytavel.hitch.room.dao.HitchBizConfigDao_Impl;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room's generated implementation of HitchDatabase (version 3: audio_record, hitch_biz_config,
 * ab_test), written the way Room's annotation processor writes it; the identity hash is the MD5 of
 * the schema's CREATE statements.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HitchDatabase_Impl extends HitchDatabase {
  private volatile AudioRecordDao _audioRecordDao;

  private volatile HitchBizConfigDao _hitchBizConfigDao;

  private volatile ABTestDao _aBTestDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `audio_record` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `role_type` INTEGER NOT NULL, `order_status` INTEGER NOT NULL, `driver_order_id` TEXT, `fragment_index` INTEGER NOT NULL, `path` TEXT NOT NULL, `record_start_time` INTEGER NOT NULL, `split_start_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `oss_result` TEXT NOT NULL, `upload_status` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hitch_biz_config` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bizName` TEXT NOT NULL, `bizKey` TEXT NOT NULL, `data` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_biz_key` ON `hitch_biz_config` (`bizName`, `bizKey`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ab_test` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT NOT NULL, `value` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ab_test_key` ON `ab_test` (`key`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7ba202109fd1dc9280a010c9df0d47b8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `audio_record`");
        _db.execSQL("DROP TABLE IF EXISTS `hitch_biz_config`");
        _db.execSQL("DROP TABLE IF EXISTS `ab_test`");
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
        final HashMap<String, TableInfo.Column> _columnsAudioRecord = new HashMap<String, TableInfo.Column>(13);
        _columnsAudioRecord.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioRecord.put("order_id", new TableInfo.Column("order_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioRecord.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioRecord.put("role_type", new TableInfo.Column("role_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioRecord.put("order_status", new TableInfo.Column("order_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioRecord.put("driver_order_id", new TableInfo.Column("driver_order_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioRecord.put("fragment_index", new TableInfo.Column("fragment_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioRecord.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioRecord.put("record_start_time", new TableInfo.Column("record_start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioRecord.put("split_start_time", new TableInfo.Column("split_start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioRecord.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioRecord.put("oss_result", new TableInfo.Column("oss_result", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioRecord.put("upload_status", new TableInfo.Column("upload_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAudioRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAudioRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAudioRecord = new TableInfo("audio_record", _columnsAudioRecord, _foreignKeysAudioRecord, _indicesAudioRecord);
        final TableInfo _existingAudioRecord = TableInfo.read(_db, "audio_record");
        if (! _infoAudioRecord.equals(_existingAudioRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "audio_record(com.cytavel.hitch.room.entity.AudioRecordEntity).\n"
                  + " Expected:\n" + _infoAudioRecord + "\n"
                  + " Found:\n" + _existingAudioRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsHitchBizConfig = new HashMap<String, TableInfo.Column>(4);
        _columnsHitchBizConfig.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHitchBizConfig.put("bizName", new TableInfo.Column("bizName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHitchBizConfig.put("bizKey", new TableInfo.Column("bizKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHitchBizConfig.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHitchBizConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHitchBizConfig = new HashSet<TableInfo.Index>(1);
        _indicesHitchBizConfig.add(new TableInfo.Index("index_biz_key", true, Arrays.asList("bizName","bizKey")));
        final TableInfo _infoHitchBizConfig = new TableInfo("hitch_biz_config", _columnsHitchBizConfig, _foreignKeysHitchBizConfig, _indicesHitchBizConfig);
        final TableInfo _existingHitchBizConfig = TableInfo.read(_db, "hitch_biz_config");
        if (! _infoHitchBizConfig.equals(_existingHitchBizConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "hitch_biz_config(com.cytavel.hitch.room.entity.HitchBizConfigEntity).\n"
                  + " Expected:\n" + _infoHitchBizConfig + "\n"
                  + " Found:\n" + _existingHitchBizConfig);
        }
        final HashMap<String, TableInfo.Column> _columnsAbTest = new HashMap<String, TableInfo.Column>(3);
        _columnsAbTest.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAbTest.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAbTest.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAbTest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAbTest = new HashSet<TableInfo.Index>(1);
        _indicesAbTest.add(new TableInfo.Index("index_ab_test_key", false, Arrays.asList("key")));
        final TableInfo _infoAbTest = new TableInfo("ab_test", _columnsAbTest, _foreignKeysAbTest, _indicesAbTest);
        final TableInfo _existingAbTest = TableInfo.read(_db, "ab_test");
        if (! _infoAbTest.equals(_existingAbTest)) {
          return new RoomOpenHelper.ValidationResult(false, "ab_test(com.cytavel.hitch.room.ab.ABTest).\n"
                  + " Expected:\n" + _infoAbTest + "\n"
                  + " Found:\n" + _existingAbTest);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7ba202109fd1dc9280a010c9df0d47b8");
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
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "audio_record","hitch_biz_config","ab_test");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `audio_record`");
      _db.execSQL("DELETE FROM `hitch_biz_config`");
      _db.execSQL("DELETE FROM `ab_test`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AudioRecordDao getAudioRecordDao() {
    if (_audioRecordDao != null) {
      return _audioRecordDao;
    } else {
      synchronized(this) {
        if(_audioRecordDao == null) {
          _audioRecordDao = new AudioRecordDao_Impl(this);
        }
        return _audioRecordDao;
      }
    }
  }

  @Override
  public HitchBizConfigDao getHitchBizConfigDao() {
    if (_hitchBizConfigDao != null) {
      return _hitchBizConfigDao;
    } else {
      synchronized(this) {
        if(_hitchBizConfigDao == null) {
          _hitchBizConfigDao = new HitchBizConfigDao_Impl(this);
        }
        return _hitchBizConfigDao;
      }
    }
  }

  @Override
  public ABTestDao getABTestDao() {
    if (_aBTestDao != null) {
      return _aBTestDao;
    } else {
      synchronized(this) {
        if(_aBTestDao == null) {
          _aBTestDao = new ABTestDao_Impl(this);
        }
        return _aBTestDao;
      }
    }
  }
}
