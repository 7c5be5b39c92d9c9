/*
 * Records a provider for a service type in the ServiceManager's per-type provider sets and lets
 * the caller upgrade it to a singleton afterwards. The constructor itself does the registration,
 * so creating a Binding through ServiceManager.bind is enough. toSingleton then swaps the stored
 * provider for a SingletonProvider wrapping it.
 */
package com.ss.android.ugc.aweme.framework.services;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Binding<T> {
    ServiceManager manager;
    ServiceProvider<T> provider;
    Class<T> serviceType;

    Binding(ServiceManager serviceManager, Class<T> cls, ServiceProvider<T> serviceProvider) {
        this.manager = serviceManager;
        this.serviceType = cls;
        this.provider = serviceProvider;
        // The sets are insertion-ordered, and ServiceManager.resolve takes the first element, so
        // binding order decides which provider a plain lookup returns.
        Set set = (Set) serviceManager.providerSets.get(this.serviceType);
        if (set == null) {
            Set synchronizedSet = Collections.synchronizedSet(new LinkedHashSet());
            synchronizedSet.add(serviceProvider);
            this.manager.providerSets.put(this.serviceType, synchronizedSet);
            return;
        }
        set.add(serviceProvider);
    }

    public final Binding<T> toSingleton() {
        Set set = (Set) this.manager.providerSets.get(this.serviceType);
        if (!(this.provider instanceof SingletonProvider)) {
            // Removing and re-adding moves this provider to the end of the insertion-ordered set,
            // so after toSingleton it is no longer first if other providers were bound for the
            // type later.
            set.remove(this.provider);
            ServiceProvider<T> singletonProvider = new SingletonProvider<>(this.provider);
            this.provider = singletonProvider;
            set.add(singletonProvider);
        }
        return this;
    }
}
