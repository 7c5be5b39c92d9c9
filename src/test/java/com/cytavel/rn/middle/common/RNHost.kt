package com.cytavel.rn.middle.common

import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.queue.MessageQueueThread
import java.lang.reflect.Proxy
import org.robolectric.RuntimeEnvironment

/**
 * The side of a React Native host that native modules reach: the JS instance, whose JS modules
 * (event emitters) record what they are sent, its queues, which run a task at once, and the
 * promises JS passes in.
 */
class RNHost {
    /** Calls made to JS modules, as the method name followed by its arguments. */
    val jsCalls = mutableListOf<List<Any?>>()

    private val queue = proxy<MessageQueueThread> { name, args -> if (name == "runOnQueue") { (args[0] as Runnable).run(); true } else null }

    private val instance = proxy<CatalystInstance> { name, args -> if (name == "getJSModule") jsModule(args[0] as Class<*>) else null }

    val context = ReactApplicationContext(RuntimeEnvironment.getApplication()).also { connect(it) }

    /**
     * Joins a React context to this JS instance. ReactContext.initializeWithInstance does this, but
     * it logs through Fresco's FLog, which the app doesn't ship, so the fields it sets are set here.
     */
    fun connect(context: ReactContext) {
        listOf("mCatalystInstance" to instance, "mUiMessageQueueThread" to queue,
            "mNativeModulesMessageQueueThread" to queue, "mJSMessageQueueThread" to queue).forEach { (field, value) ->
            ReactContext::class.java.getDeclaredField(field).apply { isAccessible = true }.set(context, value)
        }
    }

    private fun jsModule(type: Class<*>): Any = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
        jsCalls.add(listOf(method.name) + (args ?: emptyArray()))
        null
    }

    /** A promise from JS; [settled] holds "resolve" or "reject" followed by the arguments. */
    class JsPromise {
        @Volatile
        var settled: List<Any?>? = null
        val promise = proxy<Promise> { name, args -> settled = listOf(name) + args; null }
    }

    companion object {
        private inline fun <reified T> proxy(crossinline answer: (String, Array<Any?>) -> Any?): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
                answer(method.name, args ?: emptyArray()) ?: when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    else -> null
                }
            } as T
    }
}
