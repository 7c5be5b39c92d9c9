// Stand-in for the mPaaS mini-app engine (Mriver), which no registry serves: the members the app calls.
package com.mpaas.mriver.api.integration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.mpaas.mriver.integration.MriverActivityBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The engine's settings, proxies and extension points, and the start of a tiny app. */
public final class Mriver {
    private static final Map<String, String> CONFIGS = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> POINTS = new ConcurrentHashMap<>();

    private Mriver() {
    }

    public static void setConfig(String key, String value) {
        CONFIGS.put(key, value);
    }

    public static <T> void setProxy(Class<T> type, T proxy) {
        RVProxy.set(type, proxy);
    }

    /** Registers the extension class for the named points. */
    public static void registerPoint(String extension, List<String> points) {
        POINTS.put(extension, new ArrayList<>(points));
    }

    /** New instances of the registered extensions that implement point. */
    public static List<Object> extensionsOf(Class<?> point) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : POINTS.entrySet()) {
            if (!entry.getValue().contains(point.getName())) continue;
            try {
                out.add(Class.forName(entry.getKey()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return out;
    }

    /** Opens the tiny app appId in the engine's activity. */
    public static void startApp(Context context, String appId, Bundle params) {
        if (context == null) return;
        Intent intent = new Intent(context, MriverActivityBase.class).putExtra("appId", appId);
        if (params != null) intent.putExtras(params);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
