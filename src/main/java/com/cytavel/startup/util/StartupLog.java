package com.cytavel.startup.util;

import android.util.Log;

/** The start's log: written only when TaskDispatcher was created for a debug (non-release) build. */
public class StartupLog {

    private static final String TAG = "Startup";
    private static volatile boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void i(String msg) {
        if (sDebug) {
            Log.i(TAG, msg);
        }
    }
}
