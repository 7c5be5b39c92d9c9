// Stand-in for the ByteDance/CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served): an ad
// network, so it only lets the reward-ad code run; it starts, and it delivers no ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public interface InitCallback {
        /** Init succeeded. */
        void a();

        /** Init failed. */
        void a(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        boolean initialized = context != null && config != null;
        if (callback == null) return;
        if (initialized) callback.a();
        else callback.a(-1, "context or config missing");
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
