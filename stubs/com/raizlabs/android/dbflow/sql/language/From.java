// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over
// Android's SQLite for the members that the app calls.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/** A SELECT or DELETE over all the rows of one table. */
public class From<T> {

    private final boolean delete;
    private final Class<T> table;

    From(boolean delete, Class<T> table) {
        this.delete = delete;
        this.table = table;
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = ModelAdapter.of(table);
        SQLiteDatabase database = FlowManager.getDatabaseForTable(table).getWritableDatabase().getDatabase();
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = database.query(adapter.getTableName(), null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                rows.add(adapter.load(cursor));
            }
        }
        return rows;
    }

    /** Only the rows that meet the condition. */
    public Where<T> where(Operator<?> condition) {
        return new Where<>(delete, table, condition.toString(), new String[]{condition.getValueAsString()}, null);
    }

    public Where<T> orderBy(Property<?> property, boolean ascending) {
        return new Where<>(delete, table, null, null, property + (ascending ? " ASC" : " DESC"));
    }

    public void execute(DatabaseWrapper databaseWrapper) {
        if (delete) {
            databaseWrapper.getDatabase().delete(ModelAdapter.of(table).getTableName(), null, null);
        }
    }
}
