package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Small system helpers: toasts, the device's identifier and a context whose font scale stays 1.
 */
public class SysUtils {

    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    /** The system's id of this device (Settings.Secure.ANDROID_ID), or "" where it has none. */
    public static String getDeviceIdentifier(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A context whose font scale is 1, so that the system's font size leaves the layouts as drawn. */
    public static Context fixFontScale(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        if (configuration.fontScale == 1f) {
            return base;
        }
        configuration.fontScale = 1f;
        return base.createConfigurationContext(configuration);
    }

    public static Context wrapContext(Context base) {
        return fixFontScale(base);
    }
}
