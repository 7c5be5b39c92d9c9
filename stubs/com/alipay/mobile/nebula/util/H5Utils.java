// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.alipay.mobile.nebula.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The container's registry of providers and services, looked up by interface name. */
public final class H5Utils {
    private static final Map<String, Object> PROVIDERS = new ConcurrentHashMap<>();
    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    private H5Utils() {
    }

    public static void setProvider(String name, Object provider) {
        PROVIDERS.put(name, provider);
    }

    /** The provider registered under name, or null. */
    public static Object getProvider(String name) {
        return PROVIDERS.get(name);
    }

    /** The service registered under the interface name, or null. */
    public static Object findServiceByInterface(String name) {
        return SERVICES.get(name);
    }
}
