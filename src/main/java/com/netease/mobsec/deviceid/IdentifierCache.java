/*
 * Holds identifiers that other code fills in, hands them out only when they pass format checks,
 * and offers a latch so readers can wait briefly for them to arrive.
 */
package com.netease.mobsec.deviceid;

import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class IdentifierCache {
    /**
     * Two countDown calls are needed before awaitReady can return early.
     */
    public static final CountDownLatch readyLatch = new CountDownLatch(2);

    public static volatile String oaid = null;
    public static volatile String cachedId = null;
    
    public static final boolean isPieOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    public static volatile boolean awaitEnabled = false;

    
    public static String getOaid() {
        String val = oaid;
        // A value that is not exactly 36 characters long and matching the decoded pattern is
        // reported as an empty string, never as null.
        if (TextUtils.isEmpty(val) || val.length() != 36 ||
                !val.matches(SystemIdentifiers.decode(new char[]{}, ""))) {
            val = "";
        }
        return val;
    }
    
    public static String getCachedId() {
        String val = cachedId;
        // Requires at least 16 characters and rejects values that start with the decoded prefix.
        if (TextUtils.isEmpty(val) || val.length() < 16 ||
                val.startsWith(SystemIdentifiers.decode(new char[]{}, ""))) {
            val = "";
        }
        return val;
    }

    public static void awaitReady() {
        if (!isPieOrLater) return;
        if (!awaitEnabled) return;
        try {
            CountDownLatch latch = readyLatch;
            if (latch != null) {
                // Waiting happens only on API 28 or later with awaitEnabled set, and it returns
                // after at most 3 seconds whether or not the latch reached zero.
                latch.await(3, TimeUnit.SECONDS);
            }
        } catch (InterruptedException ignored) {
        }
    }
}
