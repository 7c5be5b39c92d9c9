// Stand-in for DBFlow (com.raizlabs.android.dbflow, not served): a small working replacement over
// Android's SQLite for the members that the app calls.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FlowConfig {

    final Context context;
    final List<Class<? extends DatabaseHolder>> holders;
    final boolean openDatabasesOnInit;

    private FlowConfig(Builder builder) {
        context = builder.context;
        holders = builder.holders;
        openDatabasesOnInit = builder.openDatabasesOnInit;
    }

    public static final class Builder {
        private final Context context;
        private final List<Class<? extends DatabaseHolder>> holders = new ArrayList<>();
        private boolean openDatabasesOnInit;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addDatabaseHolder(Class<? extends DatabaseHolder> holder) {
            holders.add(holder);
            return this;
        }

        public Builder openDatabasesOnInit(boolean open) {
            openDatabasesOnInit = open;
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
