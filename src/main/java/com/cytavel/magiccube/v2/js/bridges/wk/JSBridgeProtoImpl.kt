/*
 * Carries one JavaScript call's arguments and callback object to native code, and routes replies
 * back through the owning card bridge. Each callback method posts work on the callback object, and
 * a companion helper then builds the payload and calls the matching JavaScript function through
 * the bridge. Error and success replies are wrapped as {code, msg, data}, while named callbacks
 * pass only the data.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.content.Context
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.ext.logError
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import com.cytavel.magiccube.v2.js.wrapper.WKJSObject
import com.cytavel.magiccube.v2.node.VNode
import java.lang.ref.WeakReference
import org.json.JSONObject

class JSBridgeProtoImpl(
    private val funcName: String,
    private val args: JSONObject?,
    private val funcArg: IWKJSObject?,
    baseCardWKBridge: BaseCardWKBridge
) : IJSBridgeProto {

    /**
     * A weak reference does not stop the bridge from being collected; after that, every
     * bridge-backed call returns null or does nothing, and replies are dropped.
     */
    private val bridgeRef = WeakReference<BaseCardWKBridge>(baseCardWKBridge)

    private fun getBridge(): BaseCardWKBridge? {
        return bridgeRef.get()
    }

    override fun getVNode(name: String?): VNode? {
        return getBridge()?.findVNode(name)
    }

    /**
     * When the call supplied no callback object, the error is only logged and never delivered.
     */
    override fun callbackError(code: Int, msg: String, data: JSONObject?) {
        funcArg?.let { target ->
            target.post { sendError(target, code, msg, data, this) }
        } ?: run {
            logError("${funcName}() 没有接收 error 回调的有效参数!")
        }
    }

    override fun post(runnable: Runnable) {
        getBridge()?.post(runnable)
    }

    override fun callbackMethod(methodName: String, data: JSONObject?) {
        funcArg?.let { target ->
            target.post { sendCallback(target, data, this, methodName) }
        } ?: run {
            logError("${funcName}() 没有接收 $methodName 回调的有效参数!")
        }
    }

    override fun callbackSuccess(data: JSONObject?) {
        funcArg?.let { target ->
            target.post { sendSuccess(target, data, this) }
        } ?: run {
            logError("${funcName}() 没有接收 success 回调的有效参数!")
        }
    }

    /**
     * A collected bridge gives null, which maps to not destroyed, so this returns false only while
     * a destroyed bridge is still reachable.
     */
    override fun isActive(): Boolean {
        return !(getBridge()?.isDestroyed() ?: false)
    }

    override fun getContext(): Context? {
        return getBridge()?.getContext()
    }

    /**
     * The typed getters use org.json opt methods, so a missing key yields an empty string, false
     * or 0; null comes back only when args itself is null.
     */
    override fun getString(key: String): String? {
        return args?.optString(key)
    }

    override fun getConfig(): MagicConfig? {
        return getBridge()?.getConfig()
    }

    override fun getBoolean(key: String): Boolean? {
        return args?.optBoolean(key)
    }

    override fun getInt(key: String): Int? {
        return args?.optInt(key)
    }

    override fun getArgs(): JSONObject? {
        return args
    }

    companion object {
        /**
         * Returns early if the context was released before the posted work ran. With code 2, msg
         * "timeout" and no data, the error function receives [{code: 2, msg: "timeout"}].
         */
        private fun sendError(target: IWKJSObject, code: Int, msg: String, data: JSONObject?, proto: JSBridgeProtoImpl) {
            val context = target.getContext()
            if (context.isReleased) {
                return
            }

            val wkObject = WKJSObject(context).apply {
                putInt("code", code)
                putString("msg", msg)
                data?.let {
                    putObject("data", WKJSObject(context, it))
                }
            }

            val wkArray = WKJSArray(context).push(wkObject)

            proto.getBridge()?.callFunction(target, "error", wkArray)
        }

        /**
         * Uses the same shape as the error reply, fixed at code 0 and msg "success".
         */
        private fun sendSuccess(target: IWKJSObject, data: JSONObject?, proto: JSBridgeProtoImpl) {
            val context = target.getContext()
            if (context.isReleased) {
                return
            }

            val wkObject = WKJSObject(context).apply {
                putInt("code", 0)
                putString("msg", "success")
                data?.let {
                    this.putObject("data", WKJSObject(context, it))
                }
            }

            val wkArray = WKJSArray(context).push(wkObject)

            proto.getBridge()?.callFunction(target, "success", wkArray)
        }

        /**
         * Checks the callback object instead of its context; with null data, the named function is
         * called with no argument array.
         */
        private fun sendCallback(target: IWKJSObject, data: JSONObject?, proto: JSBridgeProtoImpl, methodName: String) {
            if (target.isReleased()) {
                return
            }

            if (data == null) {
                proto.getBridge()?.callFunction(target, methodName, null)
            } else {
                val context = target.getContext()
                val wkArray = WKJSArray(context).push(WKJSObject(context, data))
                proto.getBridge()?.callFunction(target, methodName, wkArray)
            }
        }
    }
}
