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

    private final Success success;

    private Transaction(SQLiteDatabase database, ITransaction work, Success success) {
        this.database = database;
        this.work = work;
        this.success = success;
    }

    /** Told when the work has been done and committed. */
    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public void execute() {
        QUEUE.execute(() -> {
            database.beginTransaction();
            try {
                work.execute(new DatabaseWrapper(database));
                database.setTransactionSuccessful();
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            } finally {
                database.endTransaction();
            }
            if (success != null) {
                success.onSuccess(this);
            }
        });
    }

    public static final class Builder {
        private final SQLiteDatabase database;
        private final ITransaction work;
        private Success success;

        public Builder(SQLiteDatabase database, ITransaction work) {
            this.database = database;
            this.work = work;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Transaction build() {
            return new Transaction(database, work, success);
        }
    }
}
