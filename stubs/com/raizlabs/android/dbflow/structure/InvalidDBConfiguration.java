// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over
// Android's SQLite for the members that the app calls.
package com.raizlabs.android.dbflow.structure;

/** Thrown when a table's database has not been set up through FlowManager.init. */
public class InvalidDBConfiguration extends IllegalStateException {

    public InvalidDBConfiguration(String message) {
        super(message);
    }
}
