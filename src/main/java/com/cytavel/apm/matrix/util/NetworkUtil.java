package com.cytavel.apm.matrix.util;

import android.content.Context;

/**
 * The network state APM reads, as the event log's NetworkUtil reports it.
 */
public class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {
        return com.cytavel.hiubt.utils.NetworkUtil.isNetworkAvailable(context);
    }

    public static String getProvidersName(Context context) {
        return com.cytavel.hiubt.utils.NetworkUtil.getProvidersName(context);
    }
}
