// Stand-in for the ByteDance/CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served): an ad
// network, so it only lets the reward-ad code run; it starts, and it delivers no ads.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
    /** Code this stand-in answers every load with: the network has no ad to fill. */
    public static final int NO_AD = 20001;

    public interface RewardVideoAdListener {
        /** Load failed. */
        void a(int code, String msg);

        /** Ad loaded. */
        void a(TTRewardVideoAd ad);

        /** Ad's video cached. */
        void b(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        if (listener != null) listener.a(NO_AD, "no ad fill for " + (adSlot == null ? null : adSlot.getCodeId()));
    }
}
