/*
 * Reflection helpers that recover a Class object from generic type information.
 */
package com.cytavel.ads.utils

import java.lang.reflect.Field
import java.lang.reflect.ParameterizedType

object Clazz {

    /**
     * 通过泛型获取class
     */
    fun <T> getClass(t: Any): Class<T> {
        // Works only when t's class directly extends a parameterized superclass whose first type
        // argument is a concrete class, such as an anonymous subclass; otherwise a cast throws
        // ClassCastException.
        val parameter: ParameterizedType = t.javaClass.genericSuperclass as ParameterizedType
        return parameter.actualTypeArguments[0] as Class<T>
    }

    /**
     * 通过filed获取泛型class
     */
    fun <T> getFiledClazz(field: Field): Class<T> {
        // Succeeds only when the field's declared type is a plain class, not a parameterized type.
        return field.genericType as Class<T>
    }
}
