/*
 * Answers yes/no questions about values in the initializer's config.
 */
package com.cytavel.library.lego.utils

import com.cytavel.library.lego.getInitializer

/**
 * 获取配置 config
 */
fun isConfigEnabled(key: String): Boolean {
    // Unlike isConfigTrue, a missing initializer, missing key or non-Boolean value counts as
    // enabled; only an explicit false disables.
    return getInitializer()?.getConfig(key) as? Boolean != false
}

/**
 * 判断配置的是否满足
 */
fun configContains(key: String, part: String?): Boolean {
    if (part.isNullOrBlank()) {
        return false
    }
    return getInitializer()?.getConfig(key)?.let {
        (it as? String)?.contains(part)
    } ?: false
}

/**
 * 是否是配置的 true
 */
fun isConfigTrue(key: String): Boolean {
    return getInitializer()?.getConfig(key) as? Boolean == true
}
