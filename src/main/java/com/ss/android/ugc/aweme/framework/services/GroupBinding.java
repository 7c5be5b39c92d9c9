/*
 * Registers a provider under a name inside a per-type map of the shared group registry, so
 * ServiceManager.getByName can fetch one of several implementations of a type by name. As with
 * Binding, the constructor does the registration. toSingleton replaces the stored provider with a
 * SingletonProvider.
 */
package com.ss.android.ugc.aweme.framework.services;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class GroupBinding<T> {
    String name;
    ServiceProvider<T> provider;
    Map<Class<?>, Map<String, ServiceProvider<?>>> registry;
    Class<T> serviceType;

    GroupBinding(Map<Class<?>, Map<String, ServiceProvider<?>>> map, Class<T> cls, String str, ServiceProvider<T> serviceProvider) {
        this.registry = map;
        this.name = str;
        this.serviceType = cls;
        this.provider = serviceProvider;
        Map map2 = (Map) map.get(this.serviceType);
        if (map2 == null) {
            map2 = Collections.synchronizedMap(new HashMap());
            this.registry.put(this.serviceType, map2);
        }
        // A second binding with the same type and name replaces the earlier provider for that
        // name.
        map2.put(str, serviceProvider);
    }

    public final GroupBinding<T> toSingleton() {
        if (!(this.provider instanceof SingletonProvider)) {
            Map map = (Map) this.registry.get(this.serviceType);
            map.remove(this.provider);
            this.provider = new SingletonProvider(this.provider);
            // Putting under the same name overwrites the previous entry for it, so lookups by this
            // name now reach the wrapped provider.
            map.put(this.name, this.provider);
        }
        return this;
    }
}
