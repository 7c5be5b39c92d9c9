package com.talrelia.cknetworking.logger;

import android.util.Log;

/**
 * The networking kit's log. Quiet until {@link #setEnabled} turns it on (CKNetworkingHelper does so
 * from InitData.hasEnableLog); errors are always written.
 */
public final class Logger {

    private static final String DEFAULT_TAG = "CKNetworking";

    private static volatile boolean enabled;

    private Logger() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }
}
