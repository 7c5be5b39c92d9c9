package com.cytavel.atlas.utils;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;

/**
 * The user's answer to the privacy agreement, kept in the app's preferences under the key that the
 * network interceptors and the other modules read ("sp_is_user_agree_privacy" in
 * "sp_hello_bike_app").
 */
public final class PrivacyUtils {

    private static final String SP_NAME = "sp_hello_bike_app";
    private static final String KEY_AGREE_PRIVACY = "sp_is_user_agree_privacy";

    private PrivacyUtils() {
    }

    public static boolean isPrivacyAgreed(Context context) {
        return SPHandle.getInstance(context, SP_NAME).getBoolean(KEY_AGREE_PRIVACY, false);
    }

    public static void setPrivacyAgreed(Context context) {
        SPHandle.getInstance(context, SP_NAME).putBoolean(KEY_AGREE_PRIVACY, true);
    }
}
