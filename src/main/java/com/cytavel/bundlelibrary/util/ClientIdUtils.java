package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The client id that the server hands out at first start, kept in the app's preferences.
 */
public class ClientIdUtils {

    private static final String SP_NAME = "sp_hello_bike_app";
    private static final String KEY_CLIENT_ID = "sp_client_id";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** The stored client id, or "" before the server has given one. */
    public static String getClientId(Context context) {
        return prefs(context).getString(KEY_CLIENT_ID, "");
    }

    public static String get(Context context) {
        return getClientId(context);
    }

    public static void saveClientId(Context context, String clientId) {
        prefs(context).edit().putString(KEY_CLIENT_ID, clientId).apply();
    }
}
