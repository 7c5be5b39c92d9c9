/*
 * Implements SyncRecordDao against the sync_record table through Room. Writes use one insertion
 * adapter, one update adapter and two shared delete statements, all built once in the constructor.
 * Each write runs in its own transaction, and setTransactionSuccessful is reached only after the
 * statement succeeds, so endTransaction in finally rolls back otherwise. findBySyncId reads a
 * single row and maps it with the private cursor converter.
 */
package com.cytavel.vehicle.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytavel.vehicle.db.model.SyncRecordEntity;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncRecordDao_Impl implements SyncRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSyncRecordEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSyncRecordEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBySyncId;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SyncRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncRecordEntity = new EntityInsertionAdapter<SyncRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new autoincrement id. A
        // nonzero id replaces any existing row with that id.
        return "INSERT OR REPLACE INTO `sync_record`(`id`,`sync_id`,`has_dispatched`,`arrive_time`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncRecordEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSyncId());
        final int _tmp;
        // The boolean is stored as 1 or 0 in an INTEGER column; the converter reads any nonzero
        // value back as true.
        _tmp = value.getHasDispatched() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getArriveTime());
      }
    };
    this.__updateAdapterOfSyncRecordEntity = new EntityDeletionOrUpdateAdapter<SyncRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // The fifth parameter fills the WHERE clause, so the row is matched by the entity's id. OR
        // ABORT fails the statement on a constraint conflict.
        return "UPDATE OR ABORT `sync_record` SET `id` = ?,`sync_id` = ?,`has_dispatched` = ?,`arrive_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncRecordEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSyncId());
        final int _tmp;
        _tmp = value.getHasDispatched() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getArriveTime());
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfDeleteBySyncId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sync_record WHERE sync_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sync_record WHERE arrive_time < ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(SyncRecordEntity... entities) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSyncRecordEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<SyncRecordEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSyncRecordEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(SyncRecordEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSyncRecordEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBySyncId(long syncId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally, after
    // endTransaction, so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySyncId.acquire();
    _stmt.bindLong(1, syncId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBySyncId.release(_stmt);
    }
  }

  // Removes every row whose arrive_time is strictly less than the argument; a row equal to it
  // stays.
  @Override
  public void delete(long arriveTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    _stmt.bindLong(1, arriveTime);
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
  public SyncRecordEntity findBySyncId(long syncId) {
    // LIMIT 1 takes one row when several share a sync_id; when none match, the method returns
    // null.
    final String _sql = "SELECT * FROM sync_record WHERE sync_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, syncId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      return _cursor.moveToFirst() ? __entityCursorConverter_comCytavelVehicleDbModelSyncRecordEntity(_cursor) : null;
    } finally {
      // The cursor is closed and the pooled query released on both the return path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  private SyncRecordEntity __entityCursorConverter_comCytavelVehicleDbModelSyncRecordEntity(
      Cursor cursor) {
    // getColumnIndex returns -1 for a column missing from the result, and that field then keeps
    // the value set by the no-argument constructor.
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfSyncId = cursor.getColumnIndex("sync_id");
    final int _cursorIndexOfHasDispatched = cursor.getColumnIndex("has_dispatched");
    final int _cursorIndexOfArriveTime = cursor.getColumnIndex("arrive_time");
    final com.cytavel.vehicle.db.model.SyncRecordEntity _entity;
    _entity = new com.cytavel.vehicle.db.model.SyncRecordEntity();
    final long _tmpId;
    if (_cursorIndexOfId != -1) {
      _tmpId = cursor.getLong(_cursorIndexOfId);
      _entity.setId(_tmpId);
    }

    final long _tmpSyncId;
    if (_cursorIndexOfSyncId != -1) {
      _tmpSyncId = cursor.getLong(_cursorIndexOfSyncId);
      _entity.setSyncId(_tmpSyncId);
    }

    final boolean _tmpHasDispatched;
    if (_cursorIndexOfHasDispatched != -1) {
      int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfHasDispatched);
      _tmpHasDispatched = _tmp != 0;
      _entity.setHasDispatched(_tmpHasDispatched);
    }

    final long _tmpArriveTime;
    if (_cursorIndexOfArriveTime != -1) {
      _tmpArriveTime = cursor.getLong(_cursorIndexOfArriveTime);
      _entity.setArriveTime(_tmpArriveTime);
    }

    return _entity;
  }
}
