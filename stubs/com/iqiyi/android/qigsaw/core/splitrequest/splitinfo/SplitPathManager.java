// Stand-in for Qigsaw's SplitPathManager, which no registry serves. This build installs no
// dynamic splits, so there is no split directory and require() says so.
package com.iqiyi.android.qigsaw.core.splitrequest.splitinfo;

import java.io.File;

public final class SplitPathManager {
    private SplitPathManager() {
    }

    public static SplitPathManager require() {
        throw new IllegalStateException("no split is installed");
    }

    public File getSplitLibDir(SplitInfo info, String abi) {
        throw new IllegalStateException("no split is installed");
    }
}
