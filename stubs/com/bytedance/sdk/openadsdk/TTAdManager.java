// Stand-in for the ByteDance/CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served): an ad
// network, so it only lets the reward-ad code run; it starts, and it delivers no ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
