/*
 * Holds one platform's name and credentials; either init overload overwrites appId and appKey, and
 * only the three-argument one also sets the bundle.
 */
package com.cytavel.thirdpartyauth.init.config

import android.os.Bundle

class PlatformConfig(val platform: String) {
    var appId: String? = null // 平台配置的appId spId
    var appKey: String? = null // 平台配置的AppKey/SECRET
    var bundle: Bundle? = null // 扩展方式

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
