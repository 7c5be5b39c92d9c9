package com.cytavel.apm.matrix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cytavel.publicbundle.sp.SPHandle;

/**
 * Values APM reads from the app: its preferences, its name and version and the network type.
 */
public class APMFunction {

    private static final String APM_SP = "apm_sp";

    /** A value the app keeps in its own preferences. */
    public static String getSPString(Context context, String key) {
        return SPHandle.getInstance(context).getString(key);
    }

    /** APM's own copy of the ssid, made once when the app has none yet. */
    public static String getAPMSsidString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(APM_SP, Context.MODE_PRIVATE);
        String ssid = sp.getString(key, null);
        if (TextUtils.isEmpty(ssid)) {
            ssid = IDGenerator.getNextId();
            sp.edit().putString(key, ssid).apply();
        }
        return ssid;
    }

    public static String getNetworkType(Context context) {
        return com.cytavel.hiubt.utils.NetworkUtil.getNetworkType(context);
    }

    public static String getApplicationName(Context context) {
        return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
