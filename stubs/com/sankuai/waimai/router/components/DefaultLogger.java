// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// writes the router's log to Logcat.
package com.sankuai.waimai.router.components;

import android.util.Log;

import com.sankuai.waimai.router.core.Debugger;

public class DefaultLogger implements Debugger.Logger {

    public static final DefaultLogger INSTANCE = new DefaultLogger();

    private static final String TAG = "WMRouter";

    @Override
    public void d(String msg, Object... args) {
        Log.d(TAG, args.length == 0 ? msg : String.format(msg, args));
    }

    @Override
    public void e(Throwable t) {
        Log.e(TAG, "", t);
    }
}
