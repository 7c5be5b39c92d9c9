// Stand-in for the mPaaS live player (Beehive video), which no registry serves. The native player is
// not rebuilt: no player is playing here, so a frame capture fails.
package com.alipay.mobile.beehive.video.h5.live;

import android.graphics.Bitmap;

public final class MRLivePlayerHelper {
    private MRLivePlayerHelper() {
    }

    /** The current frame of the live player with that id. */
    public static Bitmap capturePlayerFrame(String playId) {
        throw new IllegalStateException("no live player " + playId);
    }
}
