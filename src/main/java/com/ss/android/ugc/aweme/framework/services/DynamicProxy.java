/*
 * Builds a do-nothing implementation of an interface. ServiceManager.resolve uses it as its last
 * resort, so callers can get an object instead of null.
 */
package com.ss.android.ugc.aweme.framework.services;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class DynamicProxy {
    public static <T> T newProxy(Class<?> cls) {
        // Proxies can only implement interfaces, so a null argument or a class yields null.
        if (cls == null || !cls.isInterface()) {
            return null;
        }
        return (T) Proxy.newProxyInstance(cls.getClassLoader(), new Class[]{cls}, new InvocationHandler() {
            @Override
            public final Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
                // Object methods such as hashCode and toString run against the handler itself
                // instead of being routed back through the proxy.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, objArr);
                }
                Class returnType = method.getReturnType();
                // void.class counts as primitive and maps to null. For ordinary interface methods
                // getDefaultValue is null, so reference-typed calls return null.
                if (returnType.isPrimitive()) {
                    return Defaults.defaultValueOf(returnType);
                }
                return method.getDefaultValue();
            }
        });
    }
}
