/*
 * Central lookup for service implementations. resolve tries sources in order: an enabled downgrade
 * implementation, the first provider bound through Binding, StaticServiceImplManager, the
 * ServiceIteratorFactory iterator, the downgrade manager again if not already asked, and finally a
 * DynamicProxy stub. Types found through the middle three sources are recorded in usedTypes.
 * enableChecked uses that record to refuse switching a type to its fallback once a regular
 * implementation has been handed out. Named implementations live separately in groupRegistry and
 * are reached through getByName.
 */
package com.ss.android.ugc.aweme.framework.services;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceManager {
    /**
     * getService reads this on every call; it is volatile so other threads see a change made by
     * setAllowDynamicProxy.
     */
    public volatile boolean allowDynamicProxy = true;
    final Map<Class<?>, Map<String, ServiceProvider<?>>> groupRegistry = Collections.synchronizedMap(new HashMap());
    final ConcurrentHashMap<Class<?>, Set<ServiceProvider<?>>> providerSets = new ConcurrentHashMap();
    /**
     * Filled only when resolve returns a bound-provider, static or iterator result; downgrade and
     * proxy results are not recorded here.
     */
    final Set<Class<?>> usedTypes = Collections.synchronizedSet(new HashSet());

    static final class InstanceHolder {
        private static final ServiceManager instance = new ServiceManager();

        private InstanceHolder() {
        }
    }

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return InstanceHolder.instance;
    }

    private void markUsed(Class cls) {
        this.usedTypes.add(cls);
    }

    /**
     * Only the first element is requested, and the method returns null when the iterator is empty.
     */
    private <T> T loadFirst(Class<T> cls) {
        Iterator iteratorFor = ServiceIteratorFactory.iteratorFor(cls);
        if (iteratorFor.hasNext()) {
            return (T) iteratorFor.next();
        }
        return null;
    }

    public final <T> GroupBinding bindGroup(Class<T> cls, String str, ServiceProvider<T> serviceProvider) {
        return new GroupBinding(this.groupRegistry, cls, str, serviceProvider);
    }

    public final <T> T get(Class<T> cls) {
        return getService(cls, false);
    }

    /**
     * Returns null when the type has no group or the name was never bound. Otherwise it calls get
     * on the stored provider on every lookup.
     */
    public final <T> T getByName(Class<T> cls, String str) {
        Map map = (Map) this.groupRegistry.get(cls);
        if (map == null || !map.containsKey(str)) {
            return null;
        }
        return (T) ((ServiceProvider) map.get(str)).get();
    }

    /**
     * When the flag is true, providers bound through Binding are skipped, but every other source
     * is still tried.
     */
    public final <T> T getService(Class<T> cls, boolean z) {
        return resolve(cls, z, this.allowDynamicProxy);
    }

    /**
     * z skips bound providers, and z2 allows the proxy fallback. Example: take a type with no
     * alias, no bound provider, no static instance and an empty iterator. The downgrade manager is
     * asked once at the end. If it returns null and z2 is true, an interface gets a proxy, while a
     * class yields null.
     */
    public final <T> T resolve(Class<T> cls, boolean z, boolean z2) {
        boolean isEnabled = DowngradeImplManager.getInstance().isEnabled(cls);
        T t = null;
        if (isEnabled) {
            t = DowngradeImplManager.getInstance().getService(cls);
            if (t != null) {
                return t;
            }
        }
        Set set = (Set) this.providerSets.get(cls);
        if (!(set == null || set.isEmpty() || z)) {
            // toArray()[0] is the first provider in the set's iteration order, which for sets
            // built by Binding is insertion order.
            t = (T) ((ServiceProvider) set.toArray()[0]).get();
        }
        if (t != null) {
            markUsed(cls);
            return t;
        }
        t = StaticServiceImplManager.getInstance().get(cls);
        if (t != null) {
            markUsed(cls);
            return t;
        }
        T loadFirst = loadFirst(cls);
        if (loadFirst != null) {
            markUsed(cls);
            return loadFirst;
        }
        // When the type was enabled, the downgrade manager was already asked at the top, so it is
        // not asked a second time.
        if (!isEnabled) {
            loadFirst = DowngradeImplManager.getInstance().getService(cls);
        }
        if (loadFirst == null && z2) {
            new DynamicProxy();
            loadFirst = DynamicProxy.newProxy(cls);
        }
        return loadFirst;
    }

    public final ConcurrentHashMap getProviderSets() {
        return this.providerSets;
    }

    public final <T> void register(Class<T> cls, ServiceProvider<T> serviceProvider) {
        register(cls, serviceProvider, true);
    }

    /**
     * When z is true, which is the default through the two-argument overload, the provider is
     * wrapped in SingletonProvider. Registration goes to DowngradeImplManager rather than
     * providerSets, so resolve reaches these providers only through the downgrade lookups.
     */
    public final <T> void register(Class<T> cls, ServiceProvider<T> serviceProvider, boolean z) {
        if (z) {
            serviceProvider = new SingletonProvider(serviceProvider);
        }
        DowngradeImplManager.getInstance().register(cls, serviceProvider);
    }

    public final void setAllowDynamicProxy(boolean z) {
        this.allowDynamicProxy = z;
    }

    public final boolean enable(String str) {
        return enableChecked(str, false);
    }

    /**
     * When z is true the check is skipped and the name is enabled unconditionally. Example: if
     * usedTypes holds Foo and aliases maps Foo's class name to "a", enable("a") returns false and
     * does not enable "a".
     */
    public final boolean enableChecked(String str, boolean z) {
        if (!z) {
            // Aliases are keyed by class name, so compare against the names of the used types
            Set<String> usedNames = new HashSet<>();
            // Iterating a synchronized set must hold its lock, or a concurrent markUsed could make
            // the loop throw ConcurrentModificationException.
            synchronized (this.usedTypes) {
                for (Class<?> type : this.usedTypes) {
                    usedNames.add(type.getName());
                }
            }
            Map map = DowngradeImplManager.getInstance().aliases;
            for (String str2 : (Set<String>) map.keySet()) {
                if (usedNames.contains(str2) && TextUtils.equals((String) map.get(str2), str)) {
                    return false;
                }
            }
        }
        DowngradeImplManager.getInstance().enable(str);
        return true;
    }

    @Deprecated
    public final <T> Binding bind(Class<T> cls, ServiceProvider<T> serviceProvider) {
        return new Binding(this, cls, serviceProvider);
    }

    public final Map<Class<?>, Map<String, ServiceProvider<?>>> getGroupRegistry() {
        return this.groupRegistry;
    }

    /**
     * Returns the first non-empty result from three sources: bound providers (calling get on
     * each), static instance sets, then everything ServiceIteratorFactory yields. The last source
     * may return an empty set.
     */
    public final <T> Set<T> getAll(Class<T> cls) {
        Set<ServiceProvider> set = (Set) this.providerSets.get(cls);
        if (!(set == null || set.isEmpty())) {
            Set synchronizedSet = Collections.synchronizedSet(new LinkedHashSet());
            for (ServiceProvider serviceProvider : set) {
                synchronizedSet.add(serviceProvider.get());
            }
            return synchronizedSet;
        }
        Set<T> set2 = StaticServiceImplManager.getInstance().getAll(cls);
        if (set2 != null && !set2.isEmpty()) {
            return set2;
        }
        return loadAll(cls);
    }

    /**
     * Draws every element from the iterator into an insertion-ordered synchronized set, where
     * elements that are equal collapse into one.
     */
    public final <T> Set<T> loadAll(Class<T> cls) {
        Iterator iteratorFor = ServiceIteratorFactory.iteratorFor(cls);
        Set synchronizedSet = Collections.synchronizedSet(new LinkedHashSet());
        while (iteratorFor.hasNext()) {
            synchronizedSet.add(iteratorFor.next());
        }
        return synchronizedSet;
    }
}
