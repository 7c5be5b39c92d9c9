// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.mpaas.nebula.adapter.api;

import android.net.Uri;
import android.os.Bundle;

import com.mpaas.mriver.api.integration.Mriver;

/** Tiny-app settings: the virtual host pages are served under, and IDE preview links. */
public final class MPTinyHelper {
    private static final MPTinyHelper INSTANCE = new MPTinyHelper();

    private MPTinyHelper() {
    }

    public static MPTinyHelper getInstance() {
        return INSTANCE;
    }

    /** No page is served under the host here: tiny apps open in the engine's activity. */
    public void setTinyAppVHost(String host) {
    }

    public void launchIdeQRCode(Uri uri, Bundle bundle) {
        Mriver.startApp(com.alipay.mobile.framework.LauncherApplicationAgent.getInstance().getApplicationContext(),
                uri.getQueryParameter("appId"), bundle);
    }
}
