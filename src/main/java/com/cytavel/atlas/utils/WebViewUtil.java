package com.cytavel.atlas.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * Gives each secondary process its own WebView data directory: from Android P a WebView may not
 * share one directory between processes, and the suffix must be set before any WebView starts.
 */
public final class WebViewUtil {

    private WebViewUtil() {
    }

    public static void prepare(Context base) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        String processName = Application.getProcessName();
        if (processName != null && !processName.equals(base.getPackageName())) {
            WebView.setDataDirectorySuffix(processName.replace(':', '_'));
        }
    }
}
