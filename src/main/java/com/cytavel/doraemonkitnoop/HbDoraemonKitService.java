package com.cytavel.doraemonkitnoop;

import android.app.Application;

/**
 * The no-op side of the debug kit, as its package name says: the build that ships has no debug
 * kit, so installing it does nothing, it overrides no environment (CytaVelApp then keeps the one
 * from initEnv) and it has nothing to hand the network clients to.
 */
public final class HbDoraemonKitService {

    private HbDoraemonKitService() {
    }

    public static void install(Application application) {
    }

    /** Returns null: no environment is overridden. */
    public static String overrideEnv(String envTag) {
        return null;
    }

    public static void onNetClientReady() {
    }

    public static void onFetchReady() {
    }
}
