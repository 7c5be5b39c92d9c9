/*
 * Exposes app configuration to JavaScript under the name PHConfigModule. getEcoConfig always
 * rejects. getHitchConfig reads a cached JSON config from shared preferences, walks it along a
 * dot-separated key path, and resolves with the value found, converted to a bridge type.
 */
package com.cytavel.hlphrn.bridge.config

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.imageloader.ApplicationHelper
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.rn.middle.common.JsonConverterUtils

/**
 * 配置模块接口
 * 获取App配置接口
 */
class PHConfigModuleIface(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName(): String {
        return "PHConfigModule"
    }

    /**
     * 获取生态配置接口
     */
    @ReactMethod
    fun getEcoConfig(keyPath: String, promise: Promise) {
        promise.reject("NOT_IMPLEMENTED", "getEcoConfig is not implemented yet")
    }


    /**
     * 获取拼车RN配置接口
     */
    @ReactMethod
    fun getHitchConfig(keyPath: String, promise: Promise) {
        try {
            val context = ApplicationHelper.instance.getContext()
            val spHandle = SPHandle.getInstance(context, "CytaVelHitch")
            // Only a null result throws here. An empty stored value goes on to parsing, and any
            // failure there lands in the catch below.
            val configStr = spHandle.getString("key_main_config_cache", "")?:
                throw NullPointerException("Config cache is empty")

            var configMap = JsonUtils.fromJson(configStr, Any::class.java) as Map<String, Any?>?
                ?: throw IllegalArgumentException("Invalid config format")

            // 验证keyPath参数
            val keys = keyPath.split(".").filter { it.isNotBlank() }
            if (keys.isEmpty()) throw IllegalArgumentException("KeyPath cannot be empty")

            // 遍历keys获取最终值
            var current: Any? = configMap
            for (k in keys) {
                // If a step is not a map or the key is missing, current becomes null and the loop
                // stops. With {"ui":{"color":"red"}}, "ui.color" gives "red" and "ui.color.x"
                // gives null, which resolves rather than rejects.
                current = (current as? Map<String, Any?>)?.get(k)
                if (current == null) break
            }

            // Lists and maps are turned into bridge arrays and maps. Strings, numbers, booleans
            // and null pass unchanged.
            val convertedValue = when (current) {
                is List<*> -> Arguments.makeNativeArray(current)
                is Map<*, *> -> JsonConverterUtils.instance
                    .objToJSMap(current)
                else -> current
            }

            promise.resolve(convertedValue)
        } catch (e: Exception) {
            // Every failure, including a missing cache or bad JSON, rejects with CONFIG_ERROR and
            // the exception's message.
            promise.reject("CONFIG_ERROR", "Get config failed: ${e.message}", e)
        }
    }
}
