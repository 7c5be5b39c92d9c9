// Stand-in for Qigsaw's split-info service, which no registry serves. This build ships no
// dynamic splits, so no split is installed and getSplitInfo finds none.
package com.iqiyi.android.qigsaw.core.splitrequest.splitinfo;

import android.content.Context;

public final class SplitInfoManagerService {
    private static final SplitInfoManagerService INSTANCE = new SplitInfoManagerService();

    private SplitInfoManagerService() {
    }

    public static SplitInfoManagerService getInstance() {
        return INSTANCE;
    }

    public SplitInfo getSplitInfo(Context context, String splitName) {
        return null;
    }
}
