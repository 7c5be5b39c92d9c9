// Stand-in for Qigsaw's SplitInfo (dynamic feature splits), which no registry serves: a split's
// name and its native library ABI.
package com.iqiyi.android.qigsaw.core.splitrequest.splitinfo;

import android.content.Context;

public class SplitInfo {
    public static class LibData {
        public final String abi;

        public LibData(String abi) {
            this.abi = abi;
        }
    }

    private final String splitName;
    private final LibData primaryLibData;

    public SplitInfo(String splitName, LibData primaryLibData) {
        this.splitName = splitName;
        this.primaryLibData = primaryLibData;
    }

    public LibData getPrimaryLibData(Context context) {
        return primaryLibData;
    }
}
