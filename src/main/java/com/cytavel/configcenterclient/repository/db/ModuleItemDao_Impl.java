package com.cytavel.configcenterclient.repository.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytavel.configcenterclient.core.ModuleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Room's generated implementation of ModuleItemDao (what room-compiler 2.2.5 writes for it). A
 * module's items live in config_item, so its data is not a column.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ModuleItemDao_Impl implements ModuleItemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ModuleItem> __insertionAdapterOfModuleItem;

  public ModuleItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfModuleItem = new EntityInsertionAdapter<ModuleItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `module_item` (`moduleCode`,`appVersion`,`dataVersion`,`sign`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModuleItem value) {
        stmt.bindString(1, value.getModuleCode());
        stmt.bindString(2, value.getAppVersion());
        stmt.bindLong(3, value.getDataVersion());
        if (value.getSign() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSign());
        }
      }
    };
  }

  @Override
  public void insert(final ModuleItem moduleItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfModuleItem.insert(moduleItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ModuleItem> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM module_item", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _moduleCode = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleCode");
      final int _appVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _dataVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "dataVersion");
      final int _sign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final List<ModuleItem> _result = new ArrayList<ModuleItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new ModuleItem(_cursor.getString(_moduleCode), _cursor.getString(_appVersion),
            _cursor.getInt(_dataVersion), _cursor.isNull(_sign) ? null : _cursor.getString(_sign)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
