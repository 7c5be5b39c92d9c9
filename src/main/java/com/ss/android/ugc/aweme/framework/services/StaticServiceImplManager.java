/*
 * Holds pre-built service instances and instance sets keyed by class name. ServiceManager consults
 * it after bound providers and before the iterator fallback. Lookups that find nothing return null
 * and record the class name in missingInstances or missingSets.
 */
package com.ss.android.ugc.aweme.framework.services;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StaticServiceImplManager {
    final Set<String> missingInstances = Collections.synchronizedSet(new HashSet());
    final Set<String> missingSets = Collections.synchronizedSet(new HashSet());
    private Map<String, Set<Object>> instanceSets = new HashMap();
    private Map<String, Object> instances = new HashMap();

    /**
     * Lazy holder: the single manager is built on the first getInstance call, and class
     * initialization ensures it is complete before any thread sees it.
     */
    static class InstanceHolder {
        private static final StaticServiceImplManager instance = new StaticServiceImplManager();

        private InstanceHolder() {
        }
    }

    public static StaticServiceImplManager getInstance() {
        return InstanceHolder.instance;
    }

    private void putInstance(String key, Object instance) {
        this.instances.put(key, instance);
    }

    private void putInstanceSet(String key, Set<Object> instanceSet) {
        this.instanceSets.put(key, instanceSet);
    }

    private <T> T markMissingInstance(Class<T> type) {
        this.missingInstances.add(type.getName());
        return null;
    }

    private <T> Set<T> markMissingSet(Class<T> type) {
        this.missingSets.add(type.getName());
        return null;
    }

    /**
     * A miss returns null whether or not the name was already recorded; the name is added to
     * missingInstances only the first time.
     */
    public <T> T get(Class<T> type) {
        String typeKey = type.getName();
        Object instance = this.instances.get(typeKey);
        if (instance == null && !this.missingInstances.contains(typeKey)) {
            return markMissingInstance(type);
        }
        return (T) instance;
    }

    /**
     * A miss returns null, and ServiceManager.getAll treats null and an empty set alike by moving
     * on to loadAll.
     */
    public <T> Set<T> getAll(Class<T> type) {
        String typeKey = type.getName();
        Set<T> set = (Set) this.instanceSets.get(typeKey);
        if (set == null && !this.missingSets.contains(typeKey)) {
            return markMissingSet(type);
        }
        return set;
    }
}
