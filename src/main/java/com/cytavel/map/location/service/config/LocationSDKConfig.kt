package com.cytavel.map.location.service.config

/** Which location SDK serves a request. */
object LocationSDKConfig {
    const val LOCATION_SDK_AMAP = 0
    const val LOCATION_SDK_TENCENT = 1
}
