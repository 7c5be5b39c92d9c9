/*
 * Holds one process-wide custom user-agent suffix, which appendUA extends by concatenation, setUA
 * replaces, and getUA renders with a leading separator.
 */
package com.cytavel.bifrost.manager

import android.text.TextUtils

class BifrostUAManager private constructor() {

    private var customUserAgent: String? = null

    companion object {
        val instance: BifrostUAManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BifrostUAManager()
        }
    }

    fun appendUA(ua: String): String {
        customUserAgent = customUserAgent?.plus(ua) ?: ua
        return customUserAgent!!
    }

    /**
     * Returns empty when unset or empty; for example, a stored "X/1" yields "; X/1".
     */
    fun getUA() = if (customUserAgent == null || TextUtils.isEmpty(customUserAgent)) "" else "; $customUserAgent"

    fun setUA(ua: String) {
        this.customUserAgent = ua
    }
}
