/*
 * Serves one React Native bridge call: it checks a JS request map and a business type, then either
 * reads a cached response or posts the request through the service for that business type. It
 * resolves the promise with a JS map of code, msg and data. The work runs on a background IO
 * coroutine scope. Any thrown error, including the parameter check errors, rejects the promise.
 */
package com.cytavel.rn.middle.common.network

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.rn.middle.common.JsonConverterUtils
import com.cytavel.rn.middle.common.ext.optString
import com.cytavel.rn.middle.common.net.CommonApiModel
import com.cytavel.rn.middle.common.net.RNClient
import com.cytavel.rn.middle.common.net.ResponseCacheManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

private const val TAG = "NetworkModule"

/**
 * 网络请求module
 *
 */
class NetworkModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    // Failures are reported through the promise, so the handler swallows uncaught exceptions
    private val scope by lazy {
        CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { coroutineContext, throwable -> })
    }

    /**
     * The code is passed as the exception message, so the rejection string is the class name
     * followed by the code.
     */
    sealed class ParamsCheckError(val code: String, val msg: String) : Exception(code) {
        object ActionCheckError : ParamsCheckError("2000", "action 校验失败")
        object BizTypeCheckError : ParamsCheckError("2001", "biz type 校验失败")
    }

    override fun getName() = NAME

    @ReactMethod
    fun postRequest(params: ReadableMap?, bizType: String?, callback: Promise) {
        Logger.debug(TAG, "$bizType $params")
        val startTime = System.currentTimeMillis()
        // postRequest returns at once and the promise settles later on an IO thread; SupervisorJob
        // keeps one failed request from cancelling others.
        scope.launch {
            runCatching {
                // A null params, missing action or blank action all fail here, before bizType is
                // checked, so missing both reports 2000.
                val action = params?.optString("action")?.takeIf { it.isNotBlank() }
                    ?: throw ParamsCheckError.ActionCheckError
                if (bizType.isNullOrBlank()) throw ParamsCheckError.BizTypeCheckError

                // params is non-null at this point, since the action check already threw when it
                // was null.
                val requestParams = params!!.toHashMap()
                // Control keys are removed so they are not sent; caching turns on only for a
                // Boolean true, not the string "true".
                val fetchFromCache = requestParams.remove("fetchFromCache") == true
                // Non-string entries are dropped, and an absent or non-list value gives an empty
                // list.
                val cacheKeyIgnoreParams = (requestParams.remove("cacheKeyIgnoreParams") as? List<*>)?.filterIsInstance<String>() ?: emptyList()

                val params = JsonConverterUtils.toRequestParams(
                    requestParams,
                    CommonApiModel(action)
                )
                // Falls back to the network when the cache is disabled or has no entry
                val result = ResponseCacheManager.getInstance().takeIf { fetchFromCache }
                    ?.normalRequest(bizType, params, cacheKeyIgnoreParams)
                    ?: RNClient.getCommonService(bizType).postData(params)

                val map = Arguments.createMap()
                map.putString("code", result.code.toString())
                map.putString("msg", result.msg ?: "")
                // Any other non-null type, such as Long, is sent as a JSON string.
                when (val data = result.data) {
                    is List<*> -> map.putArray("data", JsonConverterUtils.objToJsArray(result.data) as ReadableArray)
                    is Map<*, *> -> map.putMap("data", JsonConverterUtils.objToJSMap(result.data) as ReadableMap)
                    is Boolean -> map.putBoolean("data", data)
                    is Double -> map.putDouble("data", data)
                    is Int -> map.putInt("data", data)
                    is String -> map.putString("data", data)
                    null -> map.putNull("data")
                    else -> map.putString("data", JsonConverterUtils.toJson(data))
                }
                map
            }.onSuccess {
                // Timestamps are epoch milliseconds; the start time is taken before launch, so it
                // includes dispatch delay.
                it.putString("nativeMethodStart", startTime.toString())
                it.putString("nativeMethodEnd", System.currentTimeMillis().toString())
                callback.resolve(it)
            }.onFailure {
                callback.reject(it.toString(), it)
            }
        }
    }

    companion object {
        /**
         * JS looks the module up by this name.
         */
        const val NAME = "NetworkModule"
    }
}
