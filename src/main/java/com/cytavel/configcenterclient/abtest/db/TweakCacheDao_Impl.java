package com.cytavel.configcenterclient.abtest.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room's generated implementation of TweakCacheDao (what room-compiler 2.2.5 writes for it), over
 * the tweak_cache table; a new result for the same module and key replaces the old one.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TweakCacheDao_Impl implements TweakCacheDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TweakCache> __insertionAdapterOfTweakCache;

  private final EntityDeletionOrUpdateAdapter<TweakCache> __updateAdapterOfTweakCache;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public TweakCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTweakCache = new EntityInsertionAdapter<TweakCache>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tweak_cache` (`moduleCode`,`keyCode`,`result`,`md5`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TweakCache value) {
        stmt.bindString(1, value.getModuleCode());
        stmt.bindString(2, value.getKeyCode());
        stmt.bindString(3, value.getResult());
        stmt.bindString(4, value.getMd5());
      }
    };
    this.__updateAdapterOfTweakCache = new EntityDeletionOrUpdateAdapter<TweakCache>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `tweak_cache` SET `result` = ?,`md5` = ? WHERE `moduleCode` = ? AND `keyCode` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TweakCache value) {
        stmt.bindString(1, value.getResult());
        stmt.bindString(2, value.getMd5());
        stmt.bindString(3, value.getModuleCode());
        stmt.bindString(4, value.getKeyCode());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM tweak_cache WHERE moduleCode = ? AND keyCode = ?";
      }
    };
  }

  @Override
  public long insert(final TweakCache TweakCache) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTweakCache.insertAndReturnId(TweakCache);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TweakCache TweakCache) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfTweakCache.handle(TweakCache);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String moduleCode, final String keyCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    _stmt.bindString(1, moduleCode);
    _stmt.bindString(2, keyCode);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public TweakCache find(final String moduleCode, final String keyCode) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tweak_cache WHERE moduleCode = ? AND keyCode = ?", 2);
    _statement.bindString(1, moduleCode);
    _statement.bindString(2, keyCode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      return new TweakCache(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "moduleCode")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "keyCode")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "result")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "md5")));
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
