package com.cytavel.configcenterclient.core

import com.cytavel.configcenterclient.ConfigCenterManager
import java.io.Serializable

/**
 * 配置中心 Key Item
 *
 * @param keyCode           业务方的 key
 * @param keyType           key 的类型
 * @param keyValue          key 的值
 * @param actionCode        操作码
 * @param keyValueMd5       keyValue字段的MD5值
 * @param moduleCode        配置中心的businessCode
 */
data class ConfigItem(var keyCode: String,
                      var keyType: String,
                      var keyValue: String,
                      var actionCode: String) : Serializable {

    constructor() : this("", "", "", "");

    var keyValueMd5: String? = null

    var moduleCode: String = ""

    fun valueAsBool(): Boolean {
        // This is true only for "true", ignoring case; any other text gives false.
        return keyValue.toBoolean()
    }

    fun valueAsNumber(): Double {
        // Non-numeric text throws NumberFormatException.
        return keyValue.toDouble()
    }

    fun valueAsString(): String {
        // This runs the encoder on every call and is never cached.
        val encoder = ConfigCenterManager.getEncoder()
        return encoder.encode(keyValue)
    }

}
