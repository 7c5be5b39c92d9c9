/*
 * Holds one payment platform's app id, app key and optional extras Bundle, which are filled
 * through either init overload after construction.
 */
package com.cytavel.paycommon.init.config

import android.os.Bundle

class PayPlatformConfig(val platform: String) {
    var appId: String? = null

    var appKey: String? = null
    var bundle: Bundle? = null

    /**
     * Leaves bundle untouched, so a bundle set earlier is kept.
     */
    fun init(appId: String, appKey: String) {
        this.appId = appId
        this.appKey = appKey
    }

    fun init(appId: String, appKey: String, bundle: Bundle) {
        this.appId = appId
        this.appKey = appKey
        this.bundle = bundle
    }
}
