/*
 * Routes calls on an annotated interface proxy to preference reads and writes. invoke parses each
 * Method once into an SPMethod, caches it, and runs it against the shared SPStorage. Exceptions
 * are logged and swallowed, and a null result is replaced by a default for the return type.
 */
package com.cytavel.hitchplatform.sp

import com.cytavel.hitchplatform.sp.method.SPMethod
import com.cytavel.hitchplatform.sp.storage.SPStorage
import com.cytavel.publicbundle.logger.Logger
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * SPProxyImpl : SharePreference 接口的代理实现 <br/>
 */
class SPProxyImpl(private val spStorage: SPStorage) : InvocationHandler {

    private val defaultArgs = arrayOf<Any?>()
    private val methodCache = mutableMapOf<Method, SPMethod>()

    /**
     * Returning null from a proxy for a primitive return type fails on unboxing, so an Int getter
     * with nothing stored yields 0 instead.
     */
    private fun defaultValue(method: Method): Any? {
        return when (method.returnType) {
            Boolean::class.java -> false
            Float::class.java -> 0.0f
            Long::class.java -> 0L
            Int::class.java -> 0
            String::class.java -> ""
            else -> null
        }
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
        // Calls such as equals, hashCode and toString run on the handler itself rather than on
        // storage.
        if (method.declaringClass == Any::class.java) {
            return method.invoke(this, *(args ?: defaultArgs))
        }

        val res = try {
            // Only successful parses are cached, so a method without @SpKey is parsed again on
            // every call.
            val spMethod = methodCache[method] ?: SPMethod.parse(method)?.also { methodCache[method] = it }
            spMethod?.execute(spStorage, args)
        } catch (e: Exception) {
            Logger.e("SPProxyImpl", "method parse error: ${e.message}")
            e.printStackTrace()
            null
        }

        return res ?: defaultValue(method)
    }
}
