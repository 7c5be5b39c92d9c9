// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.kernel.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The container's registry of proxies, one implementation a proxy type. */
public final class RVProxy {
    private static final Map<Class<?>, Object> PROXIES = new ConcurrentHashMap<>();

    private RVProxy() {
    }

    public static <T> void set(Class<T> type, T proxy) {
        PROXIES.put(type, proxy);
    }

    /** The proxy set for type, or null. */
    public static <T> T get(Class<T> type) {
        return type.cast(PROXIES.get(type));
    }
}
