// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over
// Android's SQLite for the members that the app calls.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.List;

/** One @Database: the file <name>.db, with a table for each of its @Table classes. */
public final class DatabaseDefinition {

    private final String name;
    private final SQLiteOpenHelper helper;

    DatabaseDefinition(Context context, Class<?> database, List<Class<?>> tables) {
        Database annotation = database.getAnnotation(Database.class);
        name = annotation.name();
        helper = new SQLiteOpenHelper(context, name + ".db", null, annotation.version()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> table : tables) {
                    db.execSQL(ModelAdapter.of(table).getCreationQuery());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        };
    }

    public String getDatabaseName() {
        return name;
    }

    public DatabaseWrapper getWritableDatabase() {
        return new DatabaseWrapper(helper.getWritableDatabase());
    }

    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(helper.getWritableDatabase(), transaction);
    }

    public boolean isDatabaseIntegrityOk() {
        return helper.getWritableDatabase().isDatabaseIntegrityOk();
    }
}
