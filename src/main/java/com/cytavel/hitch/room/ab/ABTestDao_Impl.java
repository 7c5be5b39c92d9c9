package com.cytavel.hitch.room.ab;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room's generated implementation of ABTestDao, written the way Room's annotation processor
 * writes it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ABTestDao_Impl implements ABTestDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ABTest> __insertionAdapterOfABTest;

  public ABTestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfABTest = new EntityInsertionAdapter<ABTest>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `ab_test` (`id`,`key`,`value`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ABTest value) {
        stmt.bindLong(1, value.getId());
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        final int _tmp;
        _tmp = value.getValue() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
  }

  @Override
  public void insert(final ABTest test) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfABTest.insert(test);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final Iterable<ABTest> tests) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfABTest.insert(tests);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ABTest findByKey(final String key) {
    final String _sql = "select * from ab_test where `key` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final ABTest _result;
      if(_cursor.moveToFirst()) {
        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final boolean _tmpValue;
        final int _tmp = _cursor.getInt(_cursorIndexOfValue);
        _tmpValue = _tmp != 0;
        _result = new ABTest(_tmpId, _tmpKey, _tmpValue);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
