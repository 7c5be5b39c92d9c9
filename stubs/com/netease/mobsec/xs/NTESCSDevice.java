// Stand-in for the NetEase mobsec device SDK's NTESCSDevice (not served): one instance that keeps the
// context and business id that init gives it; the SDK's token server is not on this host, so getToken
// answers its callback with no token.
package com.netease.mobsec.xs;

import android.content.Context;

public class NTESCSDevice {
    public static final NTESCSDevice INSTANCE = new NTESCSDevice();

    public volatile Context context;
    public volatile String businessId;

    public static NTESCSDevice getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String businessId) {
        this.context = context;
        this.businessId = businessId;
    }

    public void getToken(NECallback callback) {
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
