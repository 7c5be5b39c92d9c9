package com.cytavel.platform.serviceloader;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The registry that the generated HLPlatformServiceInit fills: classes annotated with a platform
 * annotation (HybridService, SparrowService, ThirdPartyAuthService ...), each with its key and its
 * annotation's attributes as JSON. initialize() runs the generated init once; callers then ask for
 * the classes of one annotation, as instances or by an attribute.
 */
public class HLPlatformServiceLoader<T> {

    private static final String INIT_CLASS = "com.cytavel.platform.generated.HLPlatformServiceInit";

    private static final Map<Class<?>, Map<String, Entry>> SERVICES = new LinkedHashMap<>();
    private static boolean sInitialized;

    private static final class Entry {
        final String attributes;
        final Class<?> implementation;

        Entry(String attributes, Class<?> implementation) {
            this.attributes = attributes;
            this.implementation = implementation;
        }
    }

    /** Runs the generated registrations once; a build without them leaves the registry empty. */
    public static synchronized void initialize(Context context) {
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        try {
            Class.forName(INIT_CLASS).getMethod("init").invoke(null);
        } catch (ClassNotFoundException e) {
            // no generated registrations in this build
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Called by the generated init: registers implementation under annotation, keyed by key. */
    public static synchronized void put(Class<?> annotation, String key, String attributes, Class<?> implementation) {
        Map<String, Entry> services = SERVICES.get(annotation);
        if (services == null) {
            services = new LinkedHashMap<>();
            SERVICES.put(annotation, services);
        }
        services.put(key, new Entry(attributes, implementation));
    }

    private static synchronized List<Entry> entries(Class<?> annotation) {
        Map<String, Entry> services = SERVICES.get(annotation);
        return services == null ? new ArrayList<>() : new ArrayList<>(services.values());
    }

    /** A new instance of each class registered under annotation, in the order of registration. */
    @SuppressWarnings("unchecked")
    public List<T> getPlatformService(Class<?> annotation) {
        List<T> result = new ArrayList<>();
        for (Entry entry : entries(annotation)) {
            try {
                result.add((T) entry.implementation.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("can't create " + entry.implementation, e);
            }
        }
        return result;
    }

    /**
     * The classes registered under annotation that are a type, keyed by the annotation attribute
     * named attribute; a later class with the same value takes the place of an earlier one.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Class<T>> getSourceWithHLServiceLoader(Class<T> type, Class<?> annotation, String attribute) throws Exception {
        Map<String, Class<T>> result = new LinkedHashMap<>();
        for (Entry entry : entries(annotation)) {
            if (type.isAssignableFrom(entry.implementation)) {
                result.put(new JSONObject(entry.attributes).getString(attribute), (Class<T>) entry.implementation);
            }
        }
        return result;
    }
}
