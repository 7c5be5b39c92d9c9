/*
 * Holds device, network, user and app details as an immutable data class. Every property is a
 * nullable String with a default, so an instance can be built with named arguments that give only
 * the known values.
 */
package com.cytavel.apm.matrix.bean

/**
 * Most properties default to an empty string. The exceptions are language ("zh-CN"), appType
 * ("onlineH5") and network ("unknown"). Passing an explicit null overrides any default. Pairs such
 * as ssid/ssId, WANIP/wanIp and userNewId/userId are separate properties, so setting one leaves
 * the other at its default. The generated equals and copy cover all 46 properties.
 */
data class HRNErrorBaseParams(
    val language: String? = "zh-CN", // 系统语言
    val screenHeight: String? = "", // 屏幕高度
    val screenWidth: String? = "", // 屏幕宽度
    val userAgent: String? = "", // 用户代理
    val appVersion: String? = "", // 应用程序版本
    val browser: String? = "", // 浏览器
    val browserVersion: String? = "", // 浏览器版本
    val os: String? = "", // 操作系统
    val osVersion: String? = "", // 操作系统版本
    val logVersion: String? = "", // 日志版本
    val appType: String? = "onlineH5", // 应用类型，默认取值onlineH5
    val deviceModel: String? = "",
    val manufacturer: String? = "",
    val ssid: String? = "",
    val network: String? = "unknown", // 网络类型
    val WANIP: String? = "", // 公网IP
    val ipCity: String? = "",
    val carrier: String? = "", // 运营商
    val deltaTime: String? = "", // 与服务器时间差
    val appName: String? = "", // 应用标识
    val userGuid: String? = "", // 用户uuid
    val userNewId: String? = "", // 用户id
    val longitude: String? = "",  // 用户经度
    val latitude: String? = "", // 用户纬度
    val cityCode: String? = "", // app内用户当前城市码
    val adCode: String? = "", // 行政区划码
    val cityName: String? = "", // 城市
    val url: String? = "", // 应用url
    val platform: String? = "",// 平台
    val topic: String? = "", // 日志主题
    val lang: String? = "", // 系统语言代码
    val originalCity: String? = "", // IP所在城市
    val ssId: String? = "",
    val exceptionSource: String? = "", // 异常来源
    val userId: String? = "",
    val brand: String? = "",
    val wanIp: String? = "",
    val clientName: String? = "",
    val clientVersion: String? = "",
    val hrnClientName: String? = "",
    val hrnClientVersion: String? = "",
    val bundleName: String? = "",
    val bundleVersion: String? = "",
    val hrnVersion: String? = "",
    val appId: String? = "",
    val osName: String? = ""
)
