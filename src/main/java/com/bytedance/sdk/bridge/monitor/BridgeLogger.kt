/*
 * Two reporting helpers, each of which wraps a status in a fresh JSONObject and looks up
 * LogService through ServiceManager. logStatusCode stores the given code under the message key,
 * while logStatus stores 0.
 */
package com.bytedance.sdk.bridge.monitor

import com.bytedance.log.service.api.LogService
import com.bytedance.news.common.service.manager.ServiceManager
import org.json.JSONException
import org.json.JSONObject

/**
 * 状态上报封装
 *
 */
@Suppress("unused")
object BridgeLogger {
    /**
     * 状态上报
     */
    @JvmStatic
    fun logStatusCode(statusCode: Int, statusMsg: String, extraLog: JSONObject) {
        // 将参数包装成一个JSONObject中
        val log = JSONObject()
        // For example, unregisterModule's call logStatusCode(2, "exception", ...) builds
        // {"exception":2}.
        log.put(statusMsg, statusCode)

        // 获取服务
        ServiceManager.getService(LogService::class.java)
    }

    /**
     * 状态上报
     *
     * @param statusMsg 桥方法执行结果
     * @param extraLog  其它额外数据
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun logStatus(statusMsg: String, extraLog: JSONObject) {
        // 将参数包装成一个JSONObject中
        val log = JSONObject()
        log.put(statusMsg, 0)

        // 获取服务
        ServiceManager.getService(LogService::class.java)
    }
}
