// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.mpaas.nebula.adapter.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.provider.H5ViewProvider;

import java.util.Map;

/** Opens H5 pages and apps (in the system browser view here) and updates packages (no package server: they fail). */
public final class MPNebula {
    private static H5ViewProvider viewProvider;

    private MPNebula() {
    }

    /** Registers an H5 plug-in class for the page events it handles; pages open outside the container here, so none is loaded. */
    public static void registerH5Plugin(String className, String bundleName, String scope, String[] events) {
    }

    public static void setCustomViewProvider(H5ViewProvider provider) {
        viewProvider = provider;
    }

    public static void startUrl(String url, Bundle params) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        if (context == null || url == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (params != null) intent.putExtras(params);
        context.startActivity(intent);
    }

    public static void startApp(String appId, Bundle params) {
        String url = params == null ? null : params.getString("url");
        startUrl(url, params);
    }

    public static void updateAllApp(MpaasNebulaUpdateCallback callback) {
        if (callback != null) callback.onResult(false, false);
    }

    public static void updateApp(Map<String, String> apps, MpaasNebulaUpdateCallback callback, boolean force) {
        if (callback != null) callback.onResult(false, false);
    }

    public static void downloadApp(String appId, MpaasNebulaDownloadCallback callback) {
        if (callback != null) callback.onFailed(null, -1, "no package server");
    }

    public static void installApp(String appId, MpaasNebulaInstallCallback callback) {
        if (callback != null) callback.onResult(false, false);
    }
}
