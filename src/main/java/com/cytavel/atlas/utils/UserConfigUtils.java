package com.cytavel.atlas.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cytavel.publicbundle.sp.SPHandle;

/**
 * Install and first-start state of this user, read from the package manager and the app's
 * preferences.
 */
public final class UserConfigUtils {

    private static final String SP_NAME = "sp_hello_bike_app";
    private static final String KEY_FIRST_ACTIVE_VERSION = "sp_first_active_version";

    private UserConfigUtils() {
    }

    /**
     * True when the app has been installed and never updated.
     */
    public static boolean isNewInstall(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.firstInstallTime == info.lastUpdateTime;
    }

    /**
     * The app asks every user for the privacy agreement before it collects device data.
     */
    public static boolean isConsentRequired(Context context) {
        return true;
    }

    /**
     * The server fingerprint, like other device data, waits for the privacy agreement when the
     * app asks for it.
     */
    public static boolean isAgreeServerFingerprint(Context context) {
        return isConsentRequired(context);
    }

    /**
     * True on the first start of this version, until updateFirstActiveState records it.
     */
    public static boolean isNewVersionFirstActive(Context context) {
        return !versionName(context).equals(
                SPHandle.getInstance(context, SP_NAME).getString(KEY_FIRST_ACTIVE_VERSION, ""));
    }

    public static void updateFirstActiveState(Context context) {
        setFirstActiveState(context, false);
    }

    /**
     * With true the next start counts as this version's first start again.
     */
    public static void setFirstActiveState(Context context, boolean firstActive) {
        SPHandle sp = SPHandle.getInstance(context, SP_NAME);
        if (firstActive) {
            sp.remove(KEY_FIRST_ACTIVE_VERSION);
        } else {
            sp.putString(KEY_FIRST_ACTIVE_VERSION, versionName(context));
        }
    }

    /**
     * Brings the stored start state in line with the user's answer to the privacy agreement: the
     * launcher passes false once the user agrees, so this version's first start counts as done
     * (the presenter set it to true before showing the agreement).
     */
    public static void syncUserConfig(Context context, boolean firstActive) {
        setFirstActiveState(context, firstActive);
    }

    private static String versionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
