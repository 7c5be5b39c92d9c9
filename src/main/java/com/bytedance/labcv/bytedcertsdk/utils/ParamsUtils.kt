/*
 * Puts a security token and device descriptors into one JSON object. It returns the string
 * produced by passing that JSON text to the native encryption routine in MessageEncryptionTool.
 */
package com.bytedance.labcv.bytedcertsdk.utils

import com.bytedance.labcv.bytedcertsdk.cvlibrary.MessageEncryptionTool
import org.json.JSONObject

internal object ParamsUtils {

    const val TAG = "ParamsUtils"

    const val KEY_DEV_TOKEN = "dev_token"

    const val KEY_DEVICE_PLATFORM = "device_platform"

    const val KEY_DEVICE_TYPE = "device_type"

    const val KEY_DEVICE_BRAND = "device_brand"

    const val KEY_OS_VERSION = "os_version"

    const val KEY_USER_AGENT = "user_agent"

    @JvmStatic
    fun generateEncryptRiskInfo(securityToken: String): String {
        val body = JSONObject()
        body.put(KEY_DEV_TOKEN, securityToken)
        body.put(KEY_DEVICE_PLATFORM, DeviceUtils.DEVICE_PLATFORM)
        body.put(KEY_DEVICE_TYPE, DeviceUtils.deviceModel())
        body.put(KEY_DEVICE_BRAND, DeviceUtils.deviceBrand())
        body.put(KEY_OS_VERSION, DeviceUtils.osVersion())
        // userAgent may return null, and org.json's put with a null value removes the key, so
        // user_agent is then left out of the body.
        body.put(KEY_USER_AGENT, DeviceUtils.userAgent())

        val jsonStr = body.toString()
        return MessageEncryptionTool.native_AES_256_CBC_Encrypt(jsonStr)
    }
}
