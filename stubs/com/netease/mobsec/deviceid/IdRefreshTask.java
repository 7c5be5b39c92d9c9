// Stand-in for the NetEase mobsec SDK's IdRefreshTask (not served): refreshes the id in the background
// by asking the id service again, as DeviceIdHelper does when no cached value is there.
package com.netease.mobsec.deviceid;

import android.content.Context;

public class IdRefreshTask implements Runnable {
    public final Context context;

    public IdRefreshTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DeviceIdHelper.getIdResult(context);
    }
}
