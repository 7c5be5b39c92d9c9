// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over
// Android's SQLite for the members that the app calls.
package com.raizlabs.android.dbflow.structure;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** A row of its @Table: saving puts it in place of the row with its primary key. */
public class BaseModel {

    /** Saves and deletes this row off the calling thread. */
    public AsyncModel<? extends BaseModel> async() {
        return new AsyncModel<>(this);
    }

    public boolean save() {
        return save(FlowManager.getDatabaseForTable(getClass()).getWritableDatabase());
    }

    public boolean save(DatabaseWrapper databaseWrapper) {
        ModelAdapter<?> adapter = ModelAdapter.of(getClass());
        long rowId = databaseWrapper.getDatabase().insertWithOnConflict(adapter.getTableName(), null,
                adapter.toContentValues(this), SQLiteDatabase.CONFLICT_REPLACE);
        adapter.setRowId(this, rowId);
        return rowId != -1;
    }

    public boolean delete(DatabaseWrapper databaseWrapper) {
        ModelAdapter<?> adapter = ModelAdapter.of(getClass());
        return databaseWrapper.getDatabase().delete(adapter.getTableName(),
                "`" + adapter.getPrimaryKeyColumn() + "` = ?", new String[]{adapter.getPrimaryKeyValue(this)}) > 0;
    }
}
