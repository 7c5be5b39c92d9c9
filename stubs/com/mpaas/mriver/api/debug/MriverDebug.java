// Stand-in for the mPaaS mini-app engine (Mriver), which no registry serves: the members the app calls.
package com.mpaas.mriver.api.debug;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.mpaas.mriver.api.integration.Mriver;

/** Opens a tiny app in debug mode from a scanned code or a link. */
public final class MriverDebug {
    private MriverDebug() {
    }

    public static void debugAppByScan(Activity activity, Bundle param) {
        Mriver.startApp(activity, param.getString("appId"), param);
    }

    public static void debugAppByUri(Activity activity, Uri uri, Bundle bundle) {
        Mriver.startApp(activity, uri.getQueryParameter("appId"), bundle);
    }
}
