// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.kernel.api.extension;

import com.alibaba.ariver.kernel.api.node.Node;
import com.mpaas.mriver.api.integration.Mriver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;

/** Calls a point on every registered extension that implements it. */
public final class ExtensionPoint<T> {
    private final Class<T> point;

    private ExtensionPoint(Class<T> point) {
        this.point = point;
    }

    public static <T> ExtensionPoint<T> as(Class<T> point) {
        return new ExtensionPoint<>(point);
    }

    public ExtensionPoint<T> node(Node node) {
        return this;
    }

    /** A T whose calls go to each extension registered for the point; the last result is returned. */
    @SuppressWarnings("unchecked")
    public T create() {
        List<Object> extensions = Mriver.extensionsOf(point);
        return (T) Proxy.newProxyInstance(point.getClassLoader(), new Class<?>[]{point}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(extensions, args);
            }
            Object result = null;
            for (Object extension : extensions) {
                try {
                    result = method.invoke(extension, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            return result;
        });
    }
}
