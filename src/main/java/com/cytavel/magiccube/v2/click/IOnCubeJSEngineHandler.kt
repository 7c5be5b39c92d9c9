package com.cytavel.magiccube.v2.click

import com.cytavel.magiccube.v2.js.IJsEngine

/**
 * Calls a method of a card's JS logic from the host; a method the logic does not define is skipped.
 */
interface IOnCubeJSEngineHandler {

    fun callJSMethod(methodName: String, params: List<Any>?)

    /** The handler over one card's engine; the params reach the JS method as "params". */
    class EngineHandler(private val engine: IJsEngine) : IOnCubeJSEngineHandler {
        override fun callJSMethod(methodName: String, params: List<Any>?) {
            engine.callFunction(methodName, params?.let { hashMapOf<String, Any>("params" to it) }, true)
        }
    }
}
