package com.cytavel.mapbundle.util;

import android.os.SystemClock;

/** Tells a quick second tap from a first one: the map zooms in on a double tap, buttons skip repeated clicks. */
public class UiUtils {
    private static final long DOUBLE_CLICK_INTERVAL_MS = 300;
    private static long lastClickTime;

    /** True when this tap follows the previous one within the double-tap interval. */
    public static boolean isDoubleClick() {
        return isFastClick(DOUBLE_CLICK_INTERVAL_MS);
    }

    /** True when this click follows the previous one within intervalMs; each call counts as a click. */
    public static synchronized boolean isFastClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < intervalMs;
        lastClickTime = now;
        return fast;
    }
}
