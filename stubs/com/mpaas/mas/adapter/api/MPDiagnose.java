// Stand-in for mPaaS's diagnosis channel (MAS), which no registry serves: there is no server to listen to.
package com.mpaas.mas.adapter.api;

import android.content.Context;

/** The diagnosis channel. */
public final class MPDiagnose {
    private MPDiagnose() {
    }

    public static void initSyncChannel(Context context) {
    }
}
