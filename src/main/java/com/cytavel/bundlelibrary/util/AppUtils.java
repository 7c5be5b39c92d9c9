package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;

import com.blankj.utilcode.util.MetaDataUtils;

/**
 * The app's own facts: version, client id, the channel and source it was built for (manifest
 * meta-data, as the other keys the app reads) and the text it adds to its user agent.
 */
public class AppUtils {

    private static final String CHANNEL_META_KEY = "CHANNEL_KEY";
    private static final String SOURCE_ID_META_KEY = "SOURCE_ID_KEY";

    private static final StringBuilder userAgentSuffix = new StringBuilder();

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getClientId(Context context) {
        return ClientIdUtils.getClientId(context);
    }

    /** The channel the app was built for, or "" where the manifest names none. */
    public static String getChannel(Context context) {
        return MetaDataUtils.getMetaDataInApp(CHANNEL_META_KEY);
    }

    public static String getChannelId(Context context) {
        return getChannel(context);
    }

    public static String getSourceId(Context context) {
        return MetaDataUtils.getMetaDataInApp(SOURCE_ID_META_KEY);
    }

    /** Adds text to what the app appends to every user agent; with once, text already there isn't added again. */
    public static synchronized void appendUserAgent(String text, boolean once) {
        if (text == null || (once && userAgentSuffix.indexOf(text) >= 0)) {
            return;
        }
        userAgentSuffix.append(text);
    }

    public static synchronized String getUserAgentSuffix(Context context) {
        return userAgentSuffix.toString();
    }

    /** The system's web user agent with the app's suffix. */
    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context) + getUserAgentSuffix(context);
    }
}
