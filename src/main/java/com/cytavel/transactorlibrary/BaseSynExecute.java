package com.cytavel.transactorlibrary;

import android.content.Context;
import android.os.Bundle;

/** An {@link ISyncExecute} under a name, which it hands to {@link #executeSync}. */
public abstract class BaseSynExecute implements ISyncExecute {

    private final String name;

    public BaseSynExecute(String name) {
        this.name = name;
    }

    public abstract Bundle executeSync(Context context, String name, Bundle bundle);

    @Override
    public Bundle execute(Context context, Bundle bundle) {
        return executeSync(context, name, bundle);
    }
}
