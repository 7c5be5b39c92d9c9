package com.cytavel.hitch.room.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.cytavel.hitch.room.entity.HitchBizConfigEntity;

/**
 * Room's generated implementation of HitchBizConfigDao, written the way Room's annotation
 * processor writes it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HitchBizConfigDao_Impl implements HitchBizConfigDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HitchBizConfigEntity> __insertionAdapterOfHitchBizConfigEntity;

  public HitchBizConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHitchBizConfigEntity = new EntityInsertionAdapter<HitchBizConfigEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `hitch_biz_config` (`id`,`bizName`,`bizKey`,`data`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HitchBizConfigEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getBizName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBizName());
        }
        if (value.getBizKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBizKey());
        }
        if (value.getData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getData());
        }
      }
    };
  }

  @Override
  public void insert(final HitchBizConfigEntity bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHitchBizConfigEntity.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countByBizName(final String bizName) {
    final String _sql = "select count(*) from hitch_biz_config where bizName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bizName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bizName);
    }
    return count(_statement);
  }

  @Override
  public int countByBizNameAndKey(final String bizName, final String bizKey) {
    final String _sql = "select count(*) from hitch_biz_config where bizName = ? and bizKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (bizName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bizName);
    }
    _argIndex = 2;
    if (bizKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bizKey);
    }
    return count(_statement);
  }

  private int count(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
