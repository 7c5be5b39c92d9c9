// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over
// Android's SQLite for the members that the app calls.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

/** A SELECT or DELETE over the rows of one table that meet a condition, in an order, up to a limit. */
public class Where<T> {

    private final boolean delete;
    private final Class<T> table;
    private final String selection;
    private final String[] selectionArgs;
    private final String orderBy;
    private String limit;

    Where(boolean delete, Class<T> table, String selection, String[] selectionArgs, String orderBy) {
        this.delete = delete;
        this.table = table;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.orderBy = orderBy;
    }

    public Where<T> limit(int count) {
        limit = String.valueOf(count);
        return this;
    }

    private SQLiteDatabase database() {
        return FlowManager.getDatabaseForTable(table).getWritableDatabase().getDatabase();
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = ModelAdapter.of(table);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = database().query(adapter.getTableName(), null, selection, selectionArgs, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                rows.add(adapter.load(cursor));
            }
        }
        return rows;
    }

    public void execute() {
        if (delete) {
            database().delete(ModelAdapter.of(table).getTableName(), selection, selectionArgs);
        }
    }
}
