package com.cytavel.configcenterclient.repository.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cytavel.configcenterclient.abtest.db.TweakCacheDao;
import com.cytavel.configcenterclient.abtest.db.TweakCacheDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room's generated implementation of ConfigCenterDatabase (what room-compiler 2.2.5 writes for it).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ConfigCenterDatabase_Impl extends ConfigCenterDatabase {
  private volatile ConfigItemDao _configItemDao;

  private volatile ModuleItemDao _moduleItemDao;

  private volatile TweakCacheDao _tweakCacheDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `config_item` (`keyCode` TEXT NOT NULL, `keyType` TEXT NOT NULL, `keyValue` TEXT NOT NULL, `actionCode` TEXT NOT NULL, `keyValueMd5` TEXT, `moduleCode` TEXT NOT NULL, PRIMARY KEY(`moduleCode`, `keyCode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `module_item` (`moduleCode` TEXT NOT NULL, `appVersion` TEXT NOT NULL, `dataVersion` INTEGER NOT NULL, `sign` TEXT, PRIMARY KEY(`moduleCode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tweak_cache` (`moduleCode` TEXT NOT NULL, `keyCode` TEXT NOT NULL, `result` TEXT NOT NULL, `md5` TEXT NOT NULL, PRIMARY KEY(`moduleCode`, `keyCode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b1c0a5e3f9d4c2b8e7a6f1d0c9b8a71')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `config_item`");
        _db.execSQL("DROP TABLE IF EXISTS `module_item`");
        _db.execSQL("DROP TABLE IF EXISTS `tweak_cache`");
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
        final HashMap<String, TableInfo.Column> _columnsConfigItem = new HashMap<String, TableInfo.Column>(6);
        _columnsConfigItem.put("keyCode", new TableInfo.Column("keyCode", "TEXT", true, 2));
        _columnsConfigItem.put("keyType", new TableInfo.Column("keyType", "TEXT", true, 0));
        _columnsConfigItem.put("keyValue", new TableInfo.Column("keyValue", "TEXT", true, 0));
        _columnsConfigItem.put("actionCode", new TableInfo.Column("actionCode", "TEXT", true, 0));
        _columnsConfigItem.put("keyValueMd5", new TableInfo.Column("keyValueMd5", "TEXT", false, 0));
        _columnsConfigItem.put("moduleCode", new TableInfo.Column("moduleCode", "TEXT", true, 1));
        check(_db, new TableInfo("config_item", _columnsConfigItem, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), "ConfigItem");
        final HashMap<String, TableInfo.Column> _columnsModuleItem = new HashMap<String, TableInfo.Column>(4);
        _columnsModuleItem.put("moduleCode", new TableInfo.Column("moduleCode", "TEXT", true, 1));
        _columnsModuleItem.put("appVersion", new TableInfo.Column("appVersion", "TEXT", true, 0));
        _columnsModuleItem.put("dataVersion", new TableInfo.Column("dataVersion", "INTEGER", true, 0));
        _columnsModuleItem.put("sign", new TableInfo.Column("sign", "TEXT", false, 0));
        check(_db, new TableInfo("module_item", _columnsModuleItem, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), "ModuleItem");
        final HashMap<String, TableInfo.Column> _columnsTweakCache = new HashMap<String, TableInfo.Column>(4);
        _columnsTweakCache.put("moduleCode", new TableInfo.Column("moduleCode", "TEXT", true, 1));
        _columnsTweakCache.put("keyCode", new TableInfo.Column("keyCode", "TEXT", true, 2));
        _columnsTweakCache.put("result", new TableInfo.Column("result", "TEXT", true, 0));
        _columnsTweakCache.put("md5", new TableInfo.Column("md5", "TEXT", true, 0));
        check(_db, new TableInfo("tweak_cache", _columnsTweakCache, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), "TweakCache");
      }

      private void check(SupportSQLiteDatabase _db, TableInfo _info, String _entity) {
        final TableInfo _existing = TableInfo.read(_db, _info.name);
        if (! _info.equals(_existing)) {
          throw new IllegalStateException("Migration didn't properly handle " + _info.name + "(" + _entity + ").\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
      }
    }, "5b1c0a5e3f9d4c2b8e7a6f1d0c9b8a71", "5b1c0a5e3f9d4c2b8e7a6f1d0c9b8a71");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "config_item", "module_item", "tweak_cache");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `config_item`");
      _db.execSQL("DELETE FROM `module_item`");
      _db.execSQL("DELETE FROM `tweak_cache`");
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
  public ConfigItemDao configItemDao() {
    if (_configItemDao != null) {
      return _configItemDao;
    } else {
      synchronized(this) {
        if(_configItemDao == null) {
          _configItemDao = new ConfigItemDao_Impl(this);
        }
        return _configItemDao;
      }
    }
  }

  @Override
  public ModuleItemDao moduleItemDao() {
    if (_moduleItemDao != null) {
      return _moduleItemDao;
    } else {
      synchronized(this) {
        if(_moduleItemDao == null) {
          _moduleItemDao = new ModuleItemDao_Impl(this);
        }
        return _moduleItemDao;
      }
    }
  }

  @Override
  public TweakCacheDao tweakCacheDao() {
    if (_tweakCacheDao != null) {
      return _tweakCacheDao;
    } else {
      synchronized(this) {
        if(_tweakCacheDao == null) {
          _tweakCacheDao = new TweakCacheDao_Impl(this);
        }
        return _tweakCacheDao;
      }
    }
  }
}
