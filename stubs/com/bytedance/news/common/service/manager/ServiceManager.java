// Stand-in for the ByteDance service-manager SDK (not served): a plain service locator. A service is
// found once something registered an implementation for its interface; otherwise null.
package com.bytedance.news.common.service.manager;

import java.util.concurrent.ConcurrentHashMap;

public final class ServiceManager {

    private static final ConcurrentHashMap<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceManager() {
    }

    public static <T> void registerService(Class<T> clazz, T service) {
        SERVICES.put(clazz, service);
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(SERVICES.get(clazz));
    }
}
