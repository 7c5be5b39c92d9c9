package com.cytavel.magiccube.v2.js

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.quickjs.JSContext
import com.quickjs.JSObject
import com.quickjs.QuickJS

/**
 * The engine that card scripts share: one JS runtime, its global context, and the one thread that
 * card logic runs on.
 */
class MainJSEngine private constructor() {

    private val runtime = QuickJS.createRuntime()

    /** The global context; pages that are no Activity all use this one and it is never closed. */
    val jsContext: JSContext = runtime.createContext()

    fun executeObjectScript(script: String): JSObject {
        return jsContext.executeObjectScript(script, "global.js")
    }

    companion object {
        private val shared by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MainJSEngine() }

        private val jsThread by lazy { HandlerThread("MagicCubeJS").apply { start() } }

        private val jsHandler by lazy { Handler(jsThread.looper) }

        @JvmStatic
        fun getInstance(): MainJSEngine = shared

        /** A fresh context in the shared runtime, for one page. */
        @JvmStatic
        fun getNewJSContext(): JSContext = shared.runtime.createContext()

        /** Runs the block on the JS thread: at once when already there, else queued. */
        @JvmStatic
        fun runOnJSThread(block: () -> Unit) {
            if (Looper.myLooper() == jsThread.looper) {
                block()
            } else {
                jsHandler.post(block)
            }
        }

        /** Queues the block on the JS thread. */
        @JvmStatic
        fun post(block: () -> Unit) {
            jsHandler.post(block)
        }
    }
}
