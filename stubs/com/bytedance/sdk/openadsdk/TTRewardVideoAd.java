// Stand-in for the ByteDance/CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk (not served): an ad
// network, so it only lets the reward-ad code run; it starts, and it delivers no ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public interface TTRewardVideoAd {
    interface RewardAdInteractionListener {
        /** Reward arrived. */
        void a(boolean rewardVerify, int rewardType, Bundle extraInfo);

        /** Reward verified. */
        void a(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        /** Shown. */
        void f();

        /** Closed. */
        void g();

        /** Skipped. */
        void h();

        /** Video complete. */
        void i();

        void j();

        void k();

        void l();
    }

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    int getInteractionType();

    void showRewardVideoAd(Activity activity);
}
