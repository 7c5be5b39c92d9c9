package com.cytavel.deviceinfo;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * The one place through which the app reads system information that privacy rules watch. Only what
 * the built code asks for is here: this app's running processes.
 */
public final class PrivacyMeta {

    private PrivacyMeta() {
    }

    /** This app's running processes, or null when the system gives none. */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager == null ? null : manager.getRunningAppProcesses();
    }
}
