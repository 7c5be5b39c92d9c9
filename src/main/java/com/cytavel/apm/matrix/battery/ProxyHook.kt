package com.cytavel.apm.matrix.battery

import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Puts a proxy in the place of a system manager's binder field, so the listener sees each call
 * first; a call the listener answers true for is not passed on.
 */
object ProxyHook {

    interface MethodCalledListener {
        fun hookException(throwable: Exception)

        fun handleMethod(proxy: Any?, method: Method?, args: Array<Any>?): Boolean
    }

    fun hook(target: Any?, fieldName: String, listener: MethodCalledListener) {
        try {
            val field = target!!.javaClass.getDeclaredField(fieldName)
            field.isAccessible = true
            val origin = field.get(target)!!
            val proxy = Proxy.newProxyInstance(origin.javaClass.classLoader, origin.javaClass.interfaces,
                InvocationHandler { p, method, args ->
                    @Suppress("UNCHECKED_CAST")
                    if (listener.handleMethod(p, method, args as Array<Any>?)) {
                        null
                    } else {
                        try {
                            method.invoke(origin, *(args ?: emptyArray()))
                        } catch (e: InvocationTargetException) {
                            throw e.targetException
                        }
                    }
                })
            field.set(target, proxy)
        } catch (e: Exception) {
            listener.hookException(e)
        }
    }
}
