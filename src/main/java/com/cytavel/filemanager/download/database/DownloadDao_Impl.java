package com.cytavel.filemanager.download.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytavel.filemanager.download.entity.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Room's generated implementation of DownloadDao (what room-compiler 2.2.5 writes for it).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDao_Impl implements DownloadDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DownloadInfo> __insertionAdapterOfDownloadInfo;

  private final EntityInsertionAdapter<DownloadInfo> __insertionAdapterOfDownloadInfo_1;

  private final EntityDeletionOrUpdateAdapter<DownloadInfo> __deletionAdapterOfDownloadInfo;

  private final EntityDeletionOrUpdateAdapter<DownloadInfo> __updateAdapterOfDownloadInfo;

  public DownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadInfo = new EntityInsertionAdapter<DownloadInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `downloadInfo` (`id`,`uniqueId`,`downloadUrl`,`targetFile`,`fileSize`,`location`,`businessType`,`fileMd5`,`statusCode`,`hasRange`,`action`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        bindAll(stmt, value);
      }
    };
    this.__insertionAdapterOfDownloadInfo_1 = new EntityInsertionAdapter<DownloadInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `downloadInfo` (`id`,`uniqueId`,`downloadUrl`,`targetFile`,`fileSize`,`location`,`businessType`,`fileMd5`,`statusCode`,`hasRange`,`action`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        bindAll(stmt, value);
      }
    };
    this.__deletionAdapterOfDownloadInfo = new EntityDeletionOrUpdateAdapter<DownloadInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `downloadInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDownloadInfo = new EntityDeletionOrUpdateAdapter<DownloadInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `downloadInfo` SET `id` = ?,`uniqueId` = ?,`downloadUrl` = ?,`targetFile` = ?,`fileSize` = ?,`location` = ?,`businessType` = ?,`fileMd5` = ?,`statusCode` = ?,`hasRange` = ?,`action` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        bindAll(stmt, value);
        stmt.bindLong(12, value.getId());
      }
    };
  }

  private static void bindAll(SupportSQLiteStatement stmt, DownloadInfo value) {
    stmt.bindLong(1, value.getId());
    stmt.bindString(2, value.getUniqueId());
    stmt.bindString(3, value.getDownloadUrl());
    stmt.bindString(4, value.getTargetFile());
    stmt.bindLong(5, value.getFileSize());
    stmt.bindLong(6, value.getLocation());
    stmt.bindString(7, value.getBusinessType());
    if (value.getFileMd5() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getFileMd5());
    }
    stmt.bindLong(9, value.getStatusCode());
    stmt.bindLong(10, value.getHasRange() ? 1 : 0);
    stmt.bindString(11, value.getAction());
  }

  @Override
  public long insert(final DownloadInfo apkInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDownloadInfo.insertAndReturnId(apkInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long save(final DownloadInfo apkInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDownloadInfo_1.insertAndReturnId(apkInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DownloadInfo apkInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDownloadInfo.handle(apkInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DownloadInfo apkInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDownloadInfo.handle(apkInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DownloadInfo> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from downloadInfo", 0);
    return query(_statement);
  }

  @Override
  public List<DownloadInfo> findByBusinessTypeAndUniqueId(final String businessType, final String uniqueId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from downloadInfo where businessType = ? and uniqueId = ? ", 2);
    _statement.bindString(1, businessType);
    _statement.bindString(2, uniqueId);
    return query(_statement);
  }

  private List<DownloadInfo> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _uniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
      final int _downloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _targetFile = CursorUtil.getColumnIndexOrThrow(_cursor, "targetFile");
      final int _fileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _location = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _businessType = CursorUtil.getColumnIndexOrThrow(_cursor, "businessType");
      final int _fileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMd5");
      final int _statusCode = CursorUtil.getColumnIndexOrThrow(_cursor, "statusCode");
      final int _hasRange = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRange");
      final int _action = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new DownloadInfo(_cursor.getLong(_id), _cursor.getString(_uniqueId),
            _cursor.getString(_downloadUrl), _cursor.getString(_targetFile), _cursor.getLong(_fileSize),
            _cursor.getLong(_location), _cursor.getString(_businessType),
            _cursor.isNull(_fileMd5) ? null : _cursor.getString(_fileMd5), _cursor.getInt(_statusCode),
            _cursor.getInt(_hasRange) != 0, _cursor.getString(_action)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
