/*
 * Handles request/response calls from script. bind requires a params object, then posts a task
 * that hands the params, as a map, to the host listener together with a JSNotifier. The notifier
 * maps the host's three kinds of answer onto the proto: data becomes a success callback, a named
 * event becomes callbackMethod, and a code with a message becomes an error callback. Only a
 * listener of the wrapper type is used.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.click.JSNotifier
import com.cytavel.magiccube.v2.ext.logError
import com.cytavel.magiccube.v2.js.utils.JsonUtils
import org.json.JSONObject

/**
 * JS 端发出请求，原生处理后返回，类似 ajax 请求
 */
class WKCallNativeProBridge : ICardJSBridge {

    companion object {
        const val NAME = "callNativePro"

        private fun invokeNativePro(proto: IJSBridgeProto, params: JSONObject) {
            runSafely {
                // With no listener, or one not of the wrapper type, the call ends with no callback
                // of any kind, so the script gets no answer.
                var listener = proto.getConfig()?.magicInfo?.callNativeListener
                if (listener == null) return@runSafely
                if (listener !is IOnCubeCallNativeListener.IOnCubeCallNativeListenerWrapper) return@runSafely

                // A null result from toMap becomes an empty map, so the host is still called.
                listener.onCallNativePro(
                    JsonUtils.toMap(params) ?: emptyMap(),
                    object : JSNotifier {
                        // The host may answer after this method returns; the captured proto makes
                        // the replies reach the same call.
                        override fun notifyParams(map: Map<String, Any?>?) {
                            proto.callbackSuccess(JsonUtils.toJson(map))
                        }

                        override fun notifyEvent(methodName: String, map: Map<String, Any?>?) {
                            proto.callbackMethod(methodName, JsonUtils.toJson(map))
                        }

                        override fun notifyCodeResult(code: Int, msg: String, map: Map<String, Any?>?) {
                            proto.callbackError(code, msg, JsonUtils.toJson(map))
                        }

                    }
                )
            }
        }
    }

    override fun bind(proto: IJSBridgeProto) {
        val args = proto.getArgs()
        // optJSONObject returns null for a missing key or a non-object value; for example, params
        // set to a string is rejected the same way as an absent one.
        val params = args?.optJSONObject("params")
        if (params == null) {
            logError("params 不能为空")
            proto.callbackError(-1, "params null", null)
            return
        }
        logError("callNativePro >> $params")
        proto.post {
            invokeNativePro(
                proto,
                params
            )
        }
    }

    override fun init() {
    }

    override fun onDestroy() {
    }

    override fun release() {
    }

}
