package com.cytavel.apm.matrix.crash

/**
 * RN 异常信息
 */
data class HRNException(
    val bundleName: String = "",
    val bundleVersion: String = "",
    val stack: String = "",
    val errorMessage: String = "",
    val pagePath: String? = null,
    var errorType: String? = null,
    var categoryId: String? = null,
    var pageSessionId: String? = null,
    val ipCity: String? = null,
    val ssid: String? = null,
    val deltaTime: String? = null,
    val appName: String? = null,
    val appVersion: String? = null,
    val logVersion: String? = null,
    val network: String? = null,
    val wanIp: String? = null,
    val carrier: String? = null,
    val clientName: String? = null,
    val clientVersion: String? = null,
    val hrnVersion: String? = null,
    val appId: String? = null,
    val url: String? = null
)
