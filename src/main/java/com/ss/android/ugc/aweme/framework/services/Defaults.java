/*
 * Supplies the Java default value for a primitive type; DynamicProxy uses it to answer calls whose
 * return type is primitive.
 */
package com.ss.android.ugc.aweme.framework.services;

import java.util.Objects;

public final class Defaults {
    private static final Double defaultDouble = Double.valueOf(0.0d);
    private static final Float defaultFloat = Float.valueOf(0.0f);

    private Defaults() {
    }

    /**
     * Only primitive class objects match. For example, int.class gives Integer 0, but
     * Integer.class or any reference type falls through every branch and yields null, and so does
     * void.class.
     */
    public static <T> T defaultValueOf(Class<T> cls) {
        requireNonNull(cls);
        T t = null;
        if (cls == Boolean.TYPE) {
            t = (T) Boolean.FALSE;
        } else if (cls == Character.TYPE) {
            t = (T) Character.valueOf((char) 0);
        } else if (cls == Byte.TYPE) {
            t = (T) Byte.valueOf((byte) 0);
        } else if (cls == Short.TYPE) {
            t = (T) Short.valueOf((short) 0);
        } else if (cls == Integer.TYPE) {
            t = (T) Integer.valueOf(0);
        } else if (cls == Long.TYPE) {
            t = (T) Long.valueOf(0);
        } else if (cls == Float.TYPE) {
            t = (T) defaultFloat;
        } else if (cls == Double.TYPE) {
            t = (T) defaultDouble;
        }
        return t;
    }

    /**
     * Throws NullPointerException for null and otherwise returns the argument unchanged, so it can
     * be used inline in an expression.
     */
    public static <T> T requireNonNull(T t) {
        Objects.requireNonNull(t);
        return t;
    }
}
