// Stand-in for the mPaaS mini-app engine (Mriver), which no registry serves: the members the app calls.
package com.mpaas.mriver.api.resource;

import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The tiny-app packages: with no package server here, an update fails and nothing is installed. */
public final class MriverResource {
    private static final Set<String> APPS = ConcurrentHashMap.newKeySet();
    private static volatile boolean verify = true;

    private MriverResource() {
    }

    public static void disableVerify() {
        verify = false;
    }

    public static void deleteApp(String appId) {
        APPS.remove(appId);
    }

    public static void updateApp(Map<String, String> apps, UpdateAppCallback callback) {
        if (callback != null) callback.onError(new UpdateAppException("-1", "no package server"));
    }

    public static void updateAll() {
    }
}
