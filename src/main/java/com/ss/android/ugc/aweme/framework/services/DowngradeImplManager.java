/*
 * Holds fallback service implementations keyed by class name and tracks which named fallbacks are
 * switched on. ServiceManager.resolve consults it first for types whose alias name is enabled. For
 * any type, resolve asks it again after the regular sources fail. Within it, registered providers
 * take precedence over stored instances.
 */
package com.ss.android.ugc.aweme.framework.services;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DowngradeImplManager {
    /**
     * Maps a service class name to the name that must be enabled before isEnabled reports true for
     * that class.
     */
    final Map<String, String> aliases = new HashMap();
    final Set<String> enabledNames = Collections.synchronizedSet(new HashSet());
    private Map<String, Object> instances = new HashMap();
    private Map<String, ServiceProvider> providers = new HashMap();
    /**
     * Class names that were looked up with neither a provider nor an instance present; getService
     * adds a name here on its first miss.
     */
    final Set<String> unresolvedNames = Collections.synchronizedSet(new HashSet());

    /**
     * Lazy holder: the singleton is created on the first getInstance call, and class
     * initialization ensures it is fully built before any thread sees it.
     */
    static class InstanceHolder {
        private static final DowngradeImplManager instance = new DowngradeImplManager();

        private InstanceHolder() {
        }
    }

    public static DowngradeImplManager getInstance() {
        return InstanceHolder.instance;
    }

    private void putInstance(String key, Object instance) {
        this.instances.put(key, instance);
    }

    private void putAlias(String key, String alias) {
        this.aliases.put(key, alias);
    }

    private <T> T markUnresolved(Class<T> type) {
        this.unresolvedNames.add(type.getName());
        return null;
    }

    /**
     * Lookup goes to providers first, then to instances. A type found in neither returns null, and
     * its name is recorded in unresolvedNames the first time.
     */
    public <T> T getService(Class<T> type) {
        String typeKey = type.getName();
        ServiceProvider provider = this.providers.get(typeKey);
        if (provider != null) {
            return (T) provider.get();
        }
        Object instance = this.instances.get(typeKey);
        if (instance == null && !this.unresolvedNames.contains(typeKey)) {
            return markUnresolved(type);
        }
        return (T) instance;
    }

    public <T> void register(Class<T> type, ServiceProvider<T> provider) {
        this.providers.put(type.getName(), provider);
    }

    public void enable(String name) {
        // Null or empty names are ignored, and enabling a name that is already enabled changes
        // nothing.
        if (!TextUtils.isEmpty(name) && !this.enabledNames.contains(name)) {
            this.enabledNames.add(name);
        }
    }

    /**
     * For example, if aliases maps a class name to "x", the class counts as enabled only after
     * enable("x"). A class with no alias entry always reports false.
     */
    public boolean isEnabled(Class type) {
        String name = this.aliases.get(type.getName());
        if (!TextUtils.isEmpty(name)) {
            return this.enabledNames.contains(name);
        }
        return false;
    }
}
