/*
 * Null-tolerant query-string readers for Uri that return a default value or an empty map instead
 * of throwing.
 */
package com.cytavel.library.lego.utils

import android.net.Uri

/**
 * 获取url中的query参数
 */
fun Uri?.getQueryParameter(key: String?, default: String = ""): String {
    if (this == null) return default
    if (key.isNullOrBlank()) return default
    try {
        return this.getQueryParameter(key) ?: default
    } catch (ignore: Exception) {
        //ignore
    }
    return default
}

/**
 * 获取url中的所有query参数
 */
fun Uri?.getQueryParameters(): Map<String, String> {
    val map = HashMap<String, String>()
    if (this == null) return map
    try {
        // Each parameter is read through the defaulting extension, so a null value is stored as an
        // empty string.
        if (Uri.EMPTY != this) {
            for (name in this.queryParameterNames) {
                map[name] = this.getQueryParameter(name, "")
            }
        }
    } catch (ignore: Exception) {
        //ignore
    }
    return map
}
