package com.ss.android.ugc.aweme.framework.services;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Iterates the implementations of a service type that are declared for java.util.ServiceLoader
 * (META-INF/services/&lt;type name&gt;), in declaration order.
 */
public final class ServiceIteratorFactory {
    private ServiceIteratorFactory() {
    }

    public static <T> Iterator<T> iteratorFor(Class<T> cls) {
        return ServiceLoader.load(cls, cls.getClassLoader()).iterator();
    }
}
