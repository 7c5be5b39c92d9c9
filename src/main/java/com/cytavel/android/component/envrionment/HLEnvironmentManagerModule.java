package com.cytavel.android.component.envrionment;

import android.content.Context;

/**
 * The environment manager's module: DatabaseTask starts it with the application, whose context
 * the environments read their stored choice from.
 */
public final class HLEnvironmentManagerModule {

    private static volatile Context sContext;

    private HLEnvironmentManagerModule() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
