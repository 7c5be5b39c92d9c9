// Stand-in for Qigsaw's split tracking (SplitTrackManager), which no registry serves: an
// exception while loading split resources goes to the log.
package com.iqiyi.android.qigsaw.core.splitload.track;

import android.util.Log;

public final class SplitTrackManager {
    private SplitTrackManager() {
    }

    public static void trackResultException(Throwable throwable) {
        Log.w("SplitTrackManager", "split resources", throwable);
    }
}
