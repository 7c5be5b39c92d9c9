// Stand-in for the mPaaS framework, which no registry serves: the members the app calls.
package com.alipay.mobile.framework;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The framework's services, by interface name. */
public class MicroApplicationContext {
    private final Map<String, Object> services = new ConcurrentHashMap<>();

    public Object findServiceByInterface(String name) {
        return services.get(name);
    }

    public void registerService(String name, Object service) {
        services.put(name, service);
    }
}
