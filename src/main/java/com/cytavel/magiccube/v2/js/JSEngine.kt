/*
 * Wraps one QuickJS runtime and one context behind a shared, lazily created instance. The runtime
 * is built only when the context is first needed, and the context only when first used. init
 * exists to force that work early. Every eval and execute call runs against the same context under
 * the file name "global.js", so globals set by one script are visible to later ones. evalScript
 * and evalBoolean turn a null or blank script into false without touching the context.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.utils.runBlock
import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSObject
import com.quickjs.QuickJS

class JSEngine {

    /**
     * Kept as a Lazy so it is created on first access rather than at construction.
     */
    private val jsRuntimeLazy = lazy { QuickJS.createRuntime() }

    private val jsRuntime by jsRuntimeLazy

    /**
     * Reading jsRuntime here creates the runtime too, so the first context access builds both.
     */
    private val jsContextLazy = lazy {
        jsRuntime.createContext()
    }

    private val jsContext by jsContextLazy

    companion object {
        private const val G_FILE_NAME = "global.js"
        /**
         * SYNCHRONIZED means concurrent first calls to instance construct only one JSEngine.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { JSEngine() }
        val instance: JSEngine by instanceLazy
    }

    /**
     * Runs in the shared context, so the script sees globals left by earlier evaluations.
     */
    fun executeIntScript(script: String): Int {
        return jsContext.executeIntegerScript(script, G_FILE_NAME)
    }

    // Touches the context so that the runtime and context are created eagerly
    @Suppress("UNUSED_EXPRESSION")
    fun init() {
        runBlock { jsContext }
    }

    /**
     * Each call makes a new object bound to the shared context, creating it if needed.
     */
    fun createObject(): JSObject {
        return JSObject(jsContext)
    }

    fun createArray(): JSArray {
        return JSArray(jsContext)
    }

    fun evalString(script: String): String {
        return jsContext.executeStringScript(script, G_FILE_NAME)
    }

    fun evalDouble(script: String): Double {
        return jsContext.executeDoubleScript(script, G_FILE_NAME)
    }

    fun evalObject(script: String): JSObject {
        return jsContext.executeObjectScript(script, G_FILE_NAME)
    }

    fun evalArray(script: String): JSArray {
        return jsContext.executeArrayScript(script, G_FILE_NAME)
    }

    fun evalScript(script: String?): Any? {
        // Returns the Boolean false rather than null, so callers cannot tell a blank script from
        // one that evaluated to false.
        return if (script.isNullOrBlank()) {
            false
        } else {
            jsContext.executeScript(script, G_FILE_NAME)
        }
    }

    fun evalBoolean(script: String?): Boolean {
        return if (script.isNullOrBlank()) {
            // Same guard as evalScript: a blank script never reaches executeBooleanScript.
            false
        } else {
            jsContext.executeBooleanScript(script, G_FILE_NAME)
        }
    }

}
