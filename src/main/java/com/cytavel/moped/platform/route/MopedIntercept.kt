package com.cytavel.moped.platform.route

import android.net.Uri

/**
 * Uri 中所有 ?xxx=xxx 形式参数放到 Map 中
 */
private fun Uri.toQueryMap(): Map<String, Any> {
    // Keeps query order; a repeated key keeps only its first value.
    val parmsMap = linkedMapOf<String, Any>()
    val names = queryParameterNames
    if (names != null) {
        for (key in names) {
            //约定：null的值为空串
            parmsMap[key] = getQueryParameter(key) ?: ""
        }
    }
    return parmsMap
}
