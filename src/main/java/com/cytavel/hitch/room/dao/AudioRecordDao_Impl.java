package com.cytavel.hitch.room.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.cytavel.hitch.room.entity.AudioRecordEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * Room's generated implementation of AudioRecordDao, written the way Room's annotation processor
 * writes it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AudioRecordDao_Impl implements AudioRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AudioRecordEntity> __insertionAdapterOfAudioRecordEntity;

  private final EntityDeletionOrUpdateAdapter<AudioRecordEntity> __updateAdapterOfAudioRecordEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUploadStatus;

  public AudioRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAudioRecordEntity = new EntityInsertionAdapter<AudioRecordEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `audio_record` (`ID`,`order_id`,`user_id`,`role_type`,`order_status`,`driver_order_id`,`fragment_index`,`path`,`record_start_time`,`split_start_time`,`duration`,`oss_result`,`upload_status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioRecordEntity value) {
        bindColumns(stmt, value);
      }
    };
    this.__updateAdapterOfAudioRecordEntity = new EntityDeletionOrUpdateAdapter<AudioRecordEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `audio_record` SET `ID` = ?,`order_id` = ?,`user_id` = ?,`role_type` = ?,`order_status` = ?,`driver_order_id` = ?,`fragment_index` = ?,`path` = ?,`record_start_time` = ?,`split_start_time` = ?,`duration` = ?,`oss_result` = ?,`upload_status` = ? WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioRecordEntity value) {
        bindColumns(stmt, value);
        stmt.bindLong(14, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AUDIO_RECORD WHERE ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUploadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM audio_record WHERE upload_status = ?";
        return _query;
      }
    };
  }

  private static void bindColumns(SupportSQLiteStatement stmt, AudioRecordEntity value) {
    stmt.bindLong(1, value.getId());
    if (value.getOrderId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getOrderId());
    }
    if (value.getUserId() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getUserId());
    }
    stmt.bindLong(4, value.getRoleType());
    stmt.bindLong(5, value.getOrderStatus());
    if (value.getDriverOrderId() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getDriverOrderId());
    }
    stmt.bindLong(7, value.getFragmentIndex());
    if (value.getPath() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getPath());
    }
    stmt.bindLong(9, value.getRecordStartTime());
    stmt.bindLong(10, value.getSplitStartTime());
    stmt.bindLong(11, value.getDuration());
    if (value.getOssResult() == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindString(12, value.getOssResult());
    }
    stmt.bindLong(13, value.getUploadStatus());
  }

  @Override
  public long insert(final AudioRecordEntity audio) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfAudioRecordEntity.insertAndReturnId(audio);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AudioRecordEntity audio) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAudioRecordEntity.handle(audio);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<AudioRecordEntity> getByOrderIdAndUploadStatus(final String orderId, final int uploadStatus) {
    final String _sql = "select * from audio_record where order_id = ? and upload_status = ? order by fragment_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, uploadStatus);
    return readList(_statement);
  }

  @Override
  public List<AudioRecordEntity> getByOrderId(final String orderId) {
    final String _sql = "select * from audio_record where order_id = ? order by fragment_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    return readList(_statement);
  }

  @Override
  public int countByOrderIdAndUploadStatus(final String orderId, final int uploadStatus) {
    final String _sql = "select count(*) from audio_record where order_id = ? and upload_status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, uploadStatus);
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

  @Override
  public List<AudioRecordEntity> getByUserIdAndUploadStatus(final String userId, final int uploadStatus) {
    final String _sql = "select * from audio_record where user_id = ? and upload_status = ? order by fragment_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, uploadStatus);
    return readList(_statement);
  }

  @Override
  public int queryRecordCount(final String userId, final int uploadStatus) {
    final String _sql = "select count(*) from audio_record where user_id = ? and upload_status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, uploadStatus);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByUploadStatus(final int uploadStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUploadStatus.acquire();
    _stmt.bindLong(1, uploadStatus);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUploadStatus.release(_stmt);
    }
  }

  private List<AudioRecordEntity> readList(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfRoleType = CursorUtil.getColumnIndexOrThrow(_cursor, "role_type");
      final int _cursorIndexOfOrderStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "order_status");
      final int _cursorIndexOfDriverOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_order_id");
      final int _cursorIndexOfFragmentIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "fragment_index");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfRecordStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_start_time");
      final int _cursorIndexOfSplitStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "split_start_time");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfOssResult = CursorUtil.getColumnIndexOrThrow(_cursor, "oss_result");
      final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_status");
      final List<AudioRecordEntity> _result = new ArrayList<AudioRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AudioRecordEntity _item = new AudioRecordEntity(
            _cursor.getLong(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfOrderId),
            _cursor.getString(_cursorIndexOfUserId),
            _cursor.getInt(_cursorIndexOfRoleType),
            _cursor.getInt(_cursorIndexOfOrderStatus),
            _cursor.getString(_cursorIndexOfDriverOrderId),
            _cursor.getInt(_cursorIndexOfFragmentIndex),
            _cursor.getString(_cursorIndexOfPath),
            _cursor.getLong(_cursorIndexOfRecordStartTime),
            _cursor.getLong(_cursorIndexOfSplitStartTime),
            _cursor.getInt(_cursorIndexOfDuration),
            _cursor.getString(_cursorIndexOfOssResult),
            _cursor.getInt(_cursorIndexOfUploadStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
