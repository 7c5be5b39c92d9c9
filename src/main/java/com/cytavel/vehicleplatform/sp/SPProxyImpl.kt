/*
 * Backs a dynamic proxy interface with key-value storage. Each call on the proxy is turned,
 * through its annotations, into an SPMethod that reads or writes storage. Parsed methods are
 * cached for reuse.
 */
package com.cytavel.vehicleplatform.sp

import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicleplatform.sp.method.SPMethod
import com.cytavel.vehicleplatform.sp.storage.SPStorage
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

internal class SPProxyImpl(private val storage: SPStorage) : InvocationHandler {
    private val emptyArgs = arrayOfNulls<Any>(0)
    private val methodCache = mutableMapOf<Method, SPMethod>()

    /**
     * Gives primitive and String return types a zero value when the call produced null, so the
     * proxy never hands null to a primitive return.
     */
    private fun defaultReturnValue(method: Method?): Any? {
        return when (method?.returnType) {
            Boolean::class.java -> false
            Float::class.java -> 0f
            Long::class.java -> 0L
            Int::class.java -> 0
            String::class.java -> ""
            else -> null
        }
    }

    override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
        if (method.declaringClass == Any::class.java) {
            return method.invoke(this, *(args ?: emptyArgs))
        }
        var result: Any? = null
        try {
            // A method that parses to null is not cached, so it is parsed again on every call.
            val spMethod = methodCache[method] ?: SPMethod.fromMethod(method)?.also {
                methodCache[method] = it
            }
            result = spMethod?.execute(storage, args)
        } catch (e: Exception) {
            Logger.e("SPProxyImpl", "method parse error: ${e.message}")
            e.printStackTrace()
        }
        return result ?: defaultReturnValue(method)
    }
}
