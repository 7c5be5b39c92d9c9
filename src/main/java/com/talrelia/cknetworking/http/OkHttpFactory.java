package com.talrelia.cknetworking.http;

import okhttp3.OkHttpClient;

/**
 * Hands out OkHttp clients that share the app's client (set by CKNetworking.buildClient): its
 * dispatcher, pool and interceptors. Before that, a plain client stands in.
 */
public final class OkHttpFactory {

    private static volatile OkHttpClient baseClient;

    private OkHttpFactory() {
    }

    public static void setBaseClient(OkHttpClient client) {
        baseClient = client;
    }

    public static OkHttpClient createClient() {
        OkHttpClient base = baseClient;
        if (base == null) {
            synchronized (OkHttpFactory.class) {
                if (baseClient == null) {
                    baseClient = new OkHttpClient();
                }
                base = baseClient;
            }
        }
        return base.newBuilder().build();
    }
}
