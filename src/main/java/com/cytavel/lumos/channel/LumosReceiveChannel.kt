/*
 * Serves the two calls Dart makes into native code over a shared ChannelHolder. "registerAction"
 * tells native which action names Dart handles, split under "lumos" and "sparrow". "executeAction"
 * asks native to run an action through LumosWrapper.doSparrowNative and answers with a JSON
 * LumosResult envelope. Both handlers are registered in init, so constructing the object is enough
 * to start receiving. Registration stores the action lists, sets the flag and then fires the
 * listener, which supportsAction and isRegistered depend on.
 */
package com.cytavel.lumos.channel

import android.text.TextUtils
import com.cytavel.lumos.core.LumosResultCallback
import com.cytavel.lumos.core.LumosWrapper
import com.cytavel.lumos.entity.LumosResult
import com.cytavel.lumos.helper.JsonHelper

class LumosReceiveChannel constructor(
    private val channel: ChannelHolder,
) {

    companion object {
        const val lumosKey = "lumos"
        const val sparrowKey = "sparrow"
        const val actionKey = "action"
        const val registerActionMethod = "registerAction"
        const val executeActionMethod = "executeAction"
    }


    init {
        registerActionHandler()
        registerExecuteHandler()
    }


    private var lumosActions: List<String>? = null
    private var sparrowActions: List<String>? = null

    private var registered: Boolean = false

    private var registerListener: (() -> Unit)? = null

    private fun registerActionHandler() {
        // Non-String entries are dropped, and a missing or non-list key leaves that group null. A
        // repeat registration replaces both lists and fires the listener again, after Dart has
        // been answered.
        val handler: LumosMethodCallHandler = { args, result ->
            val map = args as? Map<*, *>
            lumosActions = (map?.get(lumosKey) as? List<*>)?.filterIsInstance<String>()
            sparrowActions =
                (map?.get(sparrowKey) as? List<*>)?.filterIsInstance<String>()
            result.success(true)
            setRegistered(true)
            registerListener?.invoke()
        }
        channel.registerHandler(registerActionMethod, handler)
    }

    @Suppress("UNCHECKED_CAST")
    private fun registerExecuteHandler() {
        val handler: LumosMethodCallHandler = handler@{ args, resultCallback ->
            val map = args as? Map<*, *>
            val action = map?.get(actionKey) as? String
            // TextUtils.isEmpty is true for null, so a missing or non-String action is answered
            // with an error here.
            if (TextUtils.isEmpty(action)) {
                resultCallback.error(
                    "ERROR_CODE_ACTION_EMPTY",
                    "performAction action empty",
                    null
                )
                return@handler
            }
            // Uses the same "params" key that LumosSendChannel writes. Entries with non-String
            // keys are dropped, and a missing params map yields an empty map.
            val paramsMap = map?.get(LumosSendChannel.paramsKey) as? Map<*, *>
            val params = mutableMapOf<String, Any?>()
            paramsMap?.forEach { (key, value) ->
                if (key is String) {
                    params[key] = value
                }
            }
            LumosWrapper.doSparrowNative(action!!, params, object : LumosResultCallback<Any> {
                override fun onResult(entity: Any?) {
                    // Wraps the value in the same LumosResult shape that LumosSendChannel decodes,
                    // sent as a JSON string.
                    val result = LumosResult<Any?>()
                    result.success = true
                    result.data = entity
                    resultCallback.success(JsonHelper.toJson3(result))
                }
                override fun onError(code: String?, msg: String?) {
                    resultCallback.error(code, msg, null)
                }
            })
        }
        channel.registerHandler(executeActionMethod, handler)
    }

    fun setRegisterListener(registerListener: () -> Unit) {
        this.registerListener = registerListener
    }

    fun setRegistered(registered: Boolean) {
        this.registered = registered
    }

    fun isRegistered(): Boolean {
        return registered
    }

    fun supportsAction(action: String): Boolean {
        // Example: lumos=["a"] and sparrow=null gives true for "a" and false for "b". Before any
        // registration, both lists are null and every action returns false.
        return lumosActions?.contains(action) == true || sparrowActions?.contains(action) == true
    }

}
