package com.cytavel.configcenterclient.repository.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytavel.configcenterclient.core.ConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Room's generated implementation of ConfigItemDao (what room-compiler 2.2.5 writes for it). The
 * String lookups select whole rows; the String they give is the row's keyValue.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ConfigItemDao_Impl implements ConfigItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ConfigItem> __insertionAdapterOfConfigItem;

  private final EntityDeletionOrUpdateAdapter<ConfigItem> __deletionAdapterOfConfigItem;

  private final EntityDeletionOrUpdateAdapter<ConfigItem> __updateAdapterOfConfigItem;

  public ConfigItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConfigItem = new EntityInsertionAdapter<ConfigItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `config_item` (`keyCode`,`keyType`,`keyValue`,`actionCode`,`keyValueMd5`,`moduleCode`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigItem value) {
        bindAll(stmt, value);
      }
    };
    this.__deletionAdapterOfConfigItem = new EntityDeletionOrUpdateAdapter<ConfigItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `config_item` WHERE `moduleCode` = ? AND `keyCode` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigItem value) {
        stmt.bindString(1, value.getModuleCode());
        stmt.bindString(2, value.getKeyCode());
      }
    };
    this.__updateAdapterOfConfigItem = new EntityDeletionOrUpdateAdapter<ConfigItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `config_item` SET `keyCode` = ?,`keyType` = ?,`keyValue` = ?,`actionCode` = ?,`keyValueMd5` = ?,`moduleCode` = ? WHERE `moduleCode` = ? AND `keyCode` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigItem value) {
        bindAll(stmt, value);
        stmt.bindString(7, value.getModuleCode());
        stmt.bindString(8, value.getKeyCode());
      }
    };
  }

  private static void bindAll(SupportSQLiteStatement stmt, ConfigItem value) {
    stmt.bindString(1, value.getKeyCode());
    stmt.bindString(2, value.getKeyType());
    stmt.bindString(3, value.getKeyValue());
    stmt.bindString(4, value.getActionCode());
    if (value.getKeyValueMd5() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getKeyValueMd5());
    }
    stmt.bindString(6, value.getModuleCode());
  }

  @Override
  public void insert(final ConfigItem configItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfConfigItem.insert(configItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ConfigItem configItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfConfigItem.handle(configItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ConfigItem configItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfConfigItem.handle(configItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String findValue(final String moduleCode, final String keyCode) {
    return value("SELECT * FROM config_item where moduleCode = ? and keyCode = ?", moduleCode, keyCode);
  }

  @Override
  public String queryValue(final String moduleCode, final String keyCode) {
    return value("SELECT * FROM config_item where moduleCode = ? and keyCode = ?", moduleCode, keyCode);
  }

  private String value(final String _sql, final String moduleCode, final String keyCode) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, moduleCode);
    _statement.bindString(2, keyCode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _keyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "keyValue");
      return _cursor.moveToFirst() ? _cursor.getString(_keyValue) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ConfigItem> queryByModule(final String moduleCode) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM config_item where moduleCode = ?", 1);
    _statement.bindString(1, moduleCode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _keyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "keyCode");
      final int _keyType = CursorUtil.getColumnIndexOrThrow(_cursor, "keyType");
      final int _keyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "keyValue");
      final int _actionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "actionCode");
      final int _keyValueMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "keyValueMd5");
      final int _moduleCode = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleCode");
      final List<ConfigItem> _result = new ArrayList<ConfigItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ConfigItem _item = new ConfigItem(_cursor.getString(_keyCode), _cursor.getString(_keyType),
            _cursor.getString(_keyValue), _cursor.getString(_actionCode));
        _item.setKeyValueMd5(_cursor.isNull(_keyValueMd5) ? null : _cursor.getString(_keyValueMd5));
        _item.setModuleCode(_cursor.getString(_moduleCode));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countMatches(final String moduleCode, final String keyCode, final String keyValue) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM config_item where moduleCode = ? and keyCode = ? and keyValue = ?", 3);
    _statement.bindString(1, moduleCode);
    _statement.bindString(2, keyCode);
    _statement.bindString(3, keyValue);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
