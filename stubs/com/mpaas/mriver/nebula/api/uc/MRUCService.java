// Stand-in for the UC web kernel that mPaaS loads, which no registry serves: the kernel is never present here.
package com.mpaas.mriver.nebula.api.uc;

import android.content.Context;

/** Loads the UC kernel: it is not present, so loading fails and pages use the system WebView. */
public final class MRUCService {
    private static final MRUCService INSTANCE = new MRUCService();

    private MRUCService() {
    }

    public static MRUCService getInstance() {
        return INSTANCE;
    }

    public void init(Context context, MRUCInitCallback callback) {
        callback.onFailed(-1, "UC kernel not available");
    }
}
