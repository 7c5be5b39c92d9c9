// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over
// Android's SQLite for the members that the app calls.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface ITransaction {
    void execute(DatabaseWrapper databaseWrapper);
}
