// Stand-in for the MobTech SecVerify SDK (com.mob.secverify, not served), with the member names that
// the code calls. Carrier sign-in is not rebuilt: there is no carrier gateway here, so the number
// pre-verify (c) and the login verify (e) fail with VerifyException; b keeps the keys, d the switch.
package com.mob.secverify;

import android.content.Context;

import com.mob.secverify.common.callback.OperationCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.pure.entity.PreVerifyResult;
import com.mob.secverify.pure.entity.VerifyResult;

public final class SecPure {

    /** The code of a verification that could not reach the carrier gateway. */
    public static final int CODE_NO_GATEWAY = 6119140;

    private static String appKey;
    private static boolean useCache;

    private SecPure() {
    }

    /** Initialises with the app's key and secret. */
    public static void b(Context context, String key, String secret) {
        appKey = key;
    }

    /** Switches the pre-verify cache. */
    public static void d(boolean enable) {
        useCache = enable;
    }

    /** Pre-verifies the SIM's number. */
    public static void c(OperationCallback<PreVerifyResult> callback, boolean fromCache) {
        callback.onFailure(new VerifyException(CODE_NO_GATEWAY, "carrier gateway not reachable"));
    }

    /** Verifies the login and hands back its tokens. */
    public static void e(OperationCallback<VerifyResult> callback) {
        callback.onFailure(new VerifyException(CODE_NO_GATEWAY, "carrier gateway not reachable"));
    }
}
