// Stand-in for Qigsaw's split tracking (SplitTrackManager), which no registry serves: an
// exception while loading split resources, or a split's business step, goes to the log.
package com.iqiyi.android.qigsaw.core.splitload.track;

import android.util.Log;

public final class SplitTrackManager {
    private SplitTrackManager() {
    }

    public static void trackResultException(Throwable throwable) {
        Log.w("SplitTrackManager", "split resources", throwable);
    }

    public static void trackBusiness(String splitName, String result, String scene) {
        Log.i("SplitTrackManager", splitName + " " + scene + " " + result);
    }
}
