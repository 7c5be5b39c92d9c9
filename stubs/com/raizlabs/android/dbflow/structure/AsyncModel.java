// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over
// Android's SQLite for the members that the app calls.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

/** A model's save run as a transaction on the databases' background thread. */
public class AsyncModel<TModel extends BaseModel> {

    private final TModel model;
    private Transaction.Success success;

    public AsyncModel(TModel model) {
        this.model = model;
    }

    /** Called back once the save has gone through. */
    public AsyncModel<TModel> success(Transaction.Success success) {
        this.success = success;
        return this;
    }

    public void save() {
        FlowManager.getDatabaseForTable(model.getClass())
                .beginTransactionAsync(model::save)
                .success(success)
                .build()
                .execute();
    }
}
