package com.cytavel.platform.serviceloader;

import android.content.Context;

import com.cytavel.platform.generated.HLPlatformServiceInit_inBuild;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The table of annotated platform classes (hybrid and Sparrow services, pay and auth platforms)
 * that the generated HLPlatformServiceInit fills with put: each class under its annotation type,
 * with the annotation's attributes as JSON. initialize runs that generated init once, and our
 * HLPlatformServiceInit_inBuild, its entries whose classes the build holds.
 */
public class HLPlatformServiceLoader<T> {

    private static final String GENERATED_INIT = "com.cytavel.platform.generated.HLPlatformServiceInit";

    private static final Map<Class<?>, Map<String, Entry>> REGISTRY = new LinkedHashMap<>();

    private static boolean initialized;

    private static final class Entry {
        final String attributes;
        final Class<?> clazz;

        Entry(String attributes, Class<?> clazz) {
            this.attributes = attributes;
            this.clazz = clazz;
        }
    }

    public static synchronized void put(Class<?> annotationClass, String key, String attributes, Class<?> clazz) {
        Map<String, Entry> entries = REGISTRY.get(annotationClass);
        if (entries == null) {
            entries = new LinkedHashMap<>();
            REGISTRY.put(annotationClass, entries);
        }
        entries.put(key, new Entry(attributes, clazz));
    }

    /** Runs our table and the generated registrations once; a build without the generated ones keeps ours. */
    public static synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        HLPlatformServiceInit_inBuild.init();
        try {
            Class.forName(GENERATED_INIT).getMethod("init").invoke(null);
        } catch (ReflectiveOperationException e) {
            // No generated table in this build.
        }
    }

    /**
     * The classes registered under the annotation that extend baseClass, keyed by the value of the
     * annotation attribute attributeName; a later class under the same value replaces an earlier one.
     */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Class<T>> getSourceWithHLServiceLoader(Class<?> baseClass, Class<?> annotationClass,
                                                                          String attributeName) throws JSONException {
        Map<String, Class<T>> result = new LinkedHashMap<>();
        Map<String, Entry> entries = REGISTRY.get(annotationClass);
        if (entries == null) {
            return result;
        }
        for (Entry entry : entries.values()) {
            if (baseClass.isAssignableFrom(entry.clazz)) {
                result.put(new JSONObject(entry.attributes).getString(attributeName), (Class<T>) entry.clazz);
            }
        }
        return result;
    }

    /** One new instance of each registered class that implements serviceClass. */
    @SuppressWarnings("unchecked")
    public synchronized List<T> getPlatformService(Class<T> serviceClass) {
        List<T> services = new ArrayList<>();
        for (Map<String, Entry> entries : REGISTRY.values()) {
            for (Entry entry : entries.values()) {
                if (serviceClass.isAssignableFrom(entry.clazz)) {
                    try {
                        services.add((T) entry.clazz.getDeclaredConstructor().newInstance());
                    } catch (ReflectiveOperationException e) {
                        // A class without a no-argument constructor is not a plain service.
                    }
                }
            }
        }
        return services;
    }
}
