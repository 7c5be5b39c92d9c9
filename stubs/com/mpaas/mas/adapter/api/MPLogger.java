// Stand-in for mPaaS's log upload (MAS), which no registry serves: logs through android.util.Log, uploads nothing.
package com.mpaas.mas.adapter.api;

import android.util.Log;

import java.util.Map;

/** The mPaaS event log. */
public final class MPLogger {
    private static final String TAG = "MPLogger";
    private static volatile String userId;

    private MPLogger() {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void reportUserLogin(String id) {
        Log.d(TAG, "login " + id);
    }

    public static void event(String tag, Map<String, String> params) {
        Log.d(TAG, tag + " " + params);
    }

    public static void uploadAll() {
        Log.d(TAG, "uploadAll");
    }
}
