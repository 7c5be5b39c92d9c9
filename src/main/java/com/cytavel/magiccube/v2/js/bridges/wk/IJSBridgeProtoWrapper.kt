/*
 * Per-call interface a native handler uses to read the call's arguments, reach the host context
 * and config, and answer through success, error or named callbacks.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.content.Context
import com.cytavel.magiccube.v2.configs.MagicConfig
import org.json.JSONObject

interface IJSBridgeProtoWrapper {
    fun callbackError(code: Int, msg: String, data: JSONObject?)
    fun post(runnable: Runnable)
    fun callbackMethod(methodName: String, data: JSONObject?)
    fun callbackSuccess(data: JSONObject?)
    fun isActive(): Boolean
    fun getContext(): Context?
    fun getString(key: String): String?
    fun getConfig(): MagicConfig?
    fun getBoolean(key: String): Boolean?
    fun getInt(key: String): Int?
    fun getArgs(): JSONObject?
}
