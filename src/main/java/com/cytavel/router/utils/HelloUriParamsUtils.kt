/*
 * Reads query parameters from an Intent's data URI, returning null or the given default when the
 * Intent has no URI.
 */
package com.cytavel.router.utils

import android.content.Intent

object HelloUriParamsUtils {
    @JvmStatic
    fun getQueryParam(intent: Intent, key: String): String? {
        return intent.data?.getQueryParameter(key)
    }

    @JvmStatic
    fun getBooleanQueryParam(intent: Intent, key: String, def: Boolean = false): Boolean {
        return intent.data?.getBooleanQueryParameter(key, def) ?: def
    }
}
