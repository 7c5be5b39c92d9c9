/*
 * Implements IJsEngine by delegating bindings, bridges, globals and function calls to a lazily
 * created MainJSRuntime, and expression evaluation to a lazily created JSEngine. The lifecycle
 * overrides pass runtime calls to runTask. Each of these calls sits behind a boolean flag that is
 * set before the call, so a repeated call returns early. reset() holds its work in pendingTask
 * until release() or setDebug() has set its flag, and those two methods then run it.
 */
package com.cytavel.magiccube.v2.js

import android.content.Context
import com.cytavel.magiccube.utils.runTask
import com.cytavel.magiccube.v2.ext.logError
import com.cytavel.magiccube.v2.js.bridges.wk.IWKVoidBridge
import com.cytavel.magiccube.v2.template.Grammar

class MagicCardJsEngine(private val context: Context) : IJsEngine {

    private val scriptEngine by lazy { JSEngine() }

    private val mainJSRuntime by lazy { MainJSRuntime(context) }

    private var created = false

    private var updated = false

    private var destroyed = false

    private var appeared = false

    /**
     * This is never cleared, so release() and setDebug() can each run it. The appeared check
     * inside the task stops a repeat.
     */
    private var pendingTask: Runnable? = null

    private fun getJsEngine(): JSEngine {
        return scriptEngine
    }

    private fun getMainRuntime(): IMainJSRuntime {
        return mainJSRuntime
    }

    /**
     * Boolean expressions, as Grammar judges them, fall back to false on error. Other expressions
     * fall back to null. Both cases log the error.
     */
    override fun evaluate(expression: String): Any? {
        if (expression.isNullOrBlank()) return null
        return if (Grammar.isBooleanExpression(expression)) {
            try {
                evaluateFlag(Grammar.extractExpression(expression))
            } catch (error: Throwable) {
                logError("exception: $expression >> $error")
                error.printStackTrace()
                false
            }
        } else {
            try {
                getJsEngine().evalScript(Grammar.extractExpression(expression))
            } catch (error: Throwable) {
                logError("exception: $expression >> $error")
                error.printStackTrace()
                null
            }
        }
    }

    override fun init() {
        // Calls the runtime's close() on every call, with no flag guard.
        getMainRuntime().close()
    }

    override fun registerFunc(descriptor: IVoidFuncDescriptor) {
        getMainRuntime().registerFunc(descriptor)
    }

    override fun addBridge(wkBridge: IWKVoidBridge) {
        getMainRuntime().addBridge(wkBridge)
    }

    override fun bindValue(keyPath: String, value: Any?) {
        getMainRuntime().bindValue(keyPath, value)
    }

    @Throws(Throwable::class)
    override fun callFunction(
        logic: String,
        data: HashMap<String, Any>?,
        isNotFromWK: Boolean
    ) {
        // The data is copied into the nullable-value map type that the runtime takes. Null data
        // stays null.
        getMainRuntime().callFunction(logic, data?.let { HashMap<String, Any?>(it) })
        if (isNotFromWK) {
            getMainRuntime().getWrapper()
        }
    }

    override fun setGlobals(map: HashMap<String, Any?>) {
        getMainRuntime().setGlobals(map)
    }

    override fun setEnv(params: MutableMap<String, String>?) {
        getMainRuntime().setEnv(params)
    }

    override fun setDebug(isOpen: Boolean) {
        // The updated flag is never reset, so the runtime's release() is queued at most once.
        if (updated) return
        updated = true
        runTask {
            getMainRuntime().release()
        }
        pendingTask?.run()
    }

    override fun isReady(): Boolean {
        return getMainRuntime().isReady()
    }

    @Throws(Throwable::class)
    override fun getGlobals(): HashMap<String, Any?> {
        return getMainRuntime().getGlobals()
    }

    override fun getBridges(): Map<String, IWKVoidBridge> {
        return getMainRuntime().getBridges()
    }

    override fun release() {
        // The created flag limits the runtime's init() to a single run, and any reset() deferred
        // before this point runs afterwards.
        if (created) return
        created = true
        runTask {
            getMainRuntime().init()
        }
        pendingTask?.run()
    }

    override fun reset() {
        if (appeared) return
        val pendingTask = Runnable {
            if (!appeared) {
                appeared = true
                runTask {
                    getMainRuntime().pause()
                }
            }
        }
        if (created || updated) {
            pendingTask.run()
        } else {
            this.pendingTask = pendingTask
        }
    }

    override fun pause() {
        // This acts only after reset() has set appeared. It clears the flag, so a later reset()
        // can queue pause() again.
        if (!appeared) return
        appeared = false
        runTask {
            getMainRuntime().resume()
        }
    }

    override fun resume() {
        // pause() runs first, so an engine that has appeared queues the runtime's resume() before
        // its reset(). The destroyed flag lets reset() happen only once.
        pause()
        if (destroyed) return
        destroyed = true
        runTask {
            getMainRuntime().reset()
        }
    }

    private fun evaluateFlag(flag: String): Boolean {
        return try {
            getJsEngine().evalBoolean(flag)
        } catch (error: Throwable) {
            logError("exception: $flag >> $error")
            error.printStackTrace()
            false
        }
    }
}
