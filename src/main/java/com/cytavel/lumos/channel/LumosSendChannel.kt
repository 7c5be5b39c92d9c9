/*
 * Calls Dart actions from native code. Each call sends "callFlutterAction" with {action, params}.
 * The reply is re-serialized to JSON and decoded as LumosResult<type>, then routed to the
 * callback's onResult or onError. Each reply, error or notImplemented also sends an
 * "apmError_lumos" tracking event through HiUBT. Events are sent even when the callback is null.
 */
package com.cytavel.lumos.channel

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.cytavel.component.logger.Logger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.lumos.core.LumosResultCallback
import com.cytavel.lumos.entity.LumosResult
import com.cytavel.lumos.helper.JsonHelper
import io.flutter.plugin.common.MethodChannel
import java.lang.reflect.Type

class LumosSendChannel constructor(
    private val channel: ChannelHolder,
) {

    companion object {
        const val paramsKey = "params"
        const val actionKey = "action"
        const val callFlutterActionMethod = "callFlutterAction"
    }

    /**
     * success is 0 when Dart replied at all and 1 for channel error or notImplemented. A null
     * errorMsg is sent as a single space.
     */
    fun reportErrorEvent(action: String, success: Int, errorMsg: String?) {
        val event = BasePointUbtEvent("apmError_lumos", "platform")
        event.putParam(actionKey, action)
        event.putParam("errorMsg", errorMsg ?: " ")
        event.putParam("success", success)
        HiUBT.getInstance().track(event.putParam("platform", "android"))
    }

    /**
     * type is the payload type D. For example, String.class becomes LumosResult<String> at the
     * TypeToken step.
     */
    fun <D> callFlutter(action: String, map: Map<String, Any?>?, callback: LumosResultCallback<D>?, type: Type) {
        val args = mapOf(
            actionKey to action,
            paramsKey to map
        )
        channel.invokeMethod(callFlutterActionMethod, args, object : MethodChannel.Result {
            override fun success(result: Any?) {
                // Reported as 0 before any checks, so null results, parse failures and
                // success=false envelopes all count as 0.
                reportErrorEvent(action, 0, null)
                if (result == null) {
                    callback?.onError("ERROR_CODE_RESULT_NULL", "result null")
                    Logger.e("Flutter->Native: action=" + action + " result= " + null)
                    return
                }
                // The decoded channel value, such as a Map, is turned back into JSON so Gson can
                // rebuild it as the typed envelope.
                val jsonStr = JsonHelper.toJson3(result)
                val lumosResultType = TypeToken.getParameterized(LumosResult::class.java, type).type
                val lumosResult = try {
                    JsonHelper.fromJson2<LumosResult<D>>(jsonStr, lumosResultType)
                } catch (e: JsonSyntaxException) {
                    callback?.onError("ERROR_CODE_JSON_FORMAT", e.message)
                    return
                }
                lumosResult ?: let {
                    callback?.onError("ERROR_CODE_JSON_FORMAT", "lumos result null")
                    return
                }
                // An envelope with success=false passes its own errorCode and errorMsg to the
                // callback.
                if (!lumosResult.success) {
                    callback?.onError(lumosResult.errorCode, lumosResult.errorMsg)
                } else {
                    callback?.onResult(lumosResult.data)
                }
            }

            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                Logger.e("Flutter->Native: action=" + action + " errorCode=" + errorCode + " errorMessage=" + errorMessage)
                // The callback is invoked before the event is reported.
                callback?.onError(errorCode, errorMessage)
                reportErrorEvent(action, 1, errorMessage)
            }

            override fun notImplemented() {
                Logger.e("Flutter->Native: action=" + action + " notImplemented")
                callback?.onError("ERROR_CODE_NOT_IMPLEMENTED", "method not impl")
                reportErrorEvent(action, 1, "ERROR_CODE_NOT_IMPLEMENTED")
            }
        })
    }

}
