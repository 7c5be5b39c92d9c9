// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over
// Android's SQLite for the members that the app calls.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Work that runs, in one SQLite transaction, on the databases' background thread. */
public final class Transaction {

    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "dbflow-transactions");
        thread.setDaemon(true);
        return thread;
    });

    private final SQLiteDatabase database;
    private final ITransaction work;

    private Transaction(SQLiteDatabase database, ITransaction work) {
        this.database = database;
        this.work = work;
    }

    public void execute() {
        QUEUE.execute(() -> {
            database.beginTransaction();
            try {
                work.execute(new DatabaseWrapper(database));
                database.setTransactionSuccessful();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        });
    }

    public static final class Builder {
        private final SQLiteDatabase database;
        private final ITransaction work;

        public Builder(SQLiteDatabase database, ITransaction work) {
            this.database = database;
            this.work = work;
        }

        public Transaction build() {
            return new Transaction(database, work);
        }
    }
}
