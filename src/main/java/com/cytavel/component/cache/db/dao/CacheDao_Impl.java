package com.cytavel.component.cache.db.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.cytavel.component.cache.db.converter.ContentConverter;
import com.cytavel.component.cache.db.converter.StrategyConverter;
import com.cytavel.component.cache.db.entity.CacheEntity;
import com.cytavel.component.cache.db.entity.ContentModel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Room's generated implementation of CacheDao, written the way Room's annotation processor writes
 * it. last_access_time is kept as epoch milliseconds.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDao_Impl implements CacheDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CacheEntity> __insertionAdapterOfCacheEntity;

  private final ContentConverter __contentConverter = new ContentConverter();

  private final StrategyConverter __strategyConverter = new StrategyConverter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteEntityByKey;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBySpaceName;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public CacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCacheEntity = new EntityInsertionAdapter<CacheEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Cache` (`main_key`,`sub_key`,`space`,`content`,`version`,`last_access_time`,`strategy`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheEntity value) {
        stmt.bindString(1, value.getMainKey());
        stmt.bindString(2, value.getSubKey());
        stmt.bindString(3, value.getSpaceName());
        final String _tmp = __contentConverter.serialize(value.getContent());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        stmt.bindLong(5, value.getVersion());
        stmt.bindLong(6, value.getLastAccessTime().getTime());
        final String _tmp_1 = __strategyConverter.join(value.getStrategy());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfDeleteEntityByKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Cache WHERE main_key = ? AND sub_key = ? AND space = ?";
      }
    };
    this.__preparedStmtOfDeleteBySpaceName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Cache WHERE space = ?";
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Cache";
      }
    };
  }

  @Override
  public long insert(final CacheEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCacheEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteEntityByKey(final String mainKey, final String subKey, final String spaceName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEntityByKey.acquire();
    _stmt.bindString(1, mainKey);
    _stmt.bindString(2, subKey);
    _stmt.bindString(3, spaceName);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEntityByKey.release(_stmt);
    }
  }

  @Override
  public int deleteBySpaceName(final String spaceName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySpaceName.acquire();
    _stmt.bindString(1, spaceName);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBySpaceName.release(_stmt);
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public CacheEntity getEntityByKey(final String mainKey, final String subKey, final String spaceName) {
    final String _sql = "SELECT * FROM Cache WHERE main_key = ? AND sub_key = ? AND space = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindString(1, mainKey);
    _statement.bindString(2, subKey);
    _statement.bindString(3, spaceName);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<CacheEntity> _rows = readRows(_cursor);
      return _rows.isEmpty() ? null : _rows.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CacheEntity> getAllEntities() {
    final String _sql = "SELECT * FROM Cache";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readRows(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<CacheEntity> readRows(final Cursor _cursor) {
    final int _cursorIndexOfMainKey = CursorUtil.getColumnIndexOrThrow(_cursor, "main_key");
    final int _cursorIndexOfSubKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_key");
    final int _cursorIndexOfSpaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "space");
    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
    final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_access_time");
    final int _cursorIndexOfStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "strategy");
    final List<CacheEntity> _result = new ArrayList<CacheEntity>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final ContentModel _tmpContent = __contentConverter.parseModel(_cursor.getString(_cursorIndexOfContent));
      final List<String> _tmpStrategy = __strategyConverter.split(_cursor.getString(_cursorIndexOfStrategy));
      _result.add(new CacheEntity(_cursor.getString(_cursorIndexOfMainKey), _cursor.getString(_cursorIndexOfSubKey),
          _cursor.getString(_cursorIndexOfSpaceName), _tmpContent, _cursor.getInt(_cursorIndexOfVersion),
          new Date(_cursor.getLong(_cursorIndexOfLastAccessTime)),
          _tmpStrategy == null ? new ArrayList<String>() : new ArrayList<String>(_tmpStrategy)));
    }
    return _result;
  }
}
