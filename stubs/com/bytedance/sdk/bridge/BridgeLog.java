// Stand-in for the ByteDance JS-bridge SDK (not served): the bridge's debug log, on android.util.Log.
package com.bytedance.sdk.bridge;

import android.util.Log;

public final class BridgeLog {

    private BridgeLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
