/*
 * Top-level constants for the recommend module: platform name and keys, spot radius and count
 * limits, zoom levels, page size, retry count and the minimum interval between location notices.
 */
package com.cytavel.recommend.config

const val platformName = "eco_android_platform"
const val appKey = "YOUR_APP_KEY"
const val spotRadius = 100f
const val maxSpotCount = 200
const val searchLimit = 100
/**
 * minZoomLevel is an Int while defaultZoom is a Float, so code that compares or mixes them needs a
 * conversion.
 */
const val minZoomLevel = 30
const val defaultZoom = 17f
const val pageSizeDefault = 5
const val amapKey = "YOUR_AMAP_KEY"
const val amapWebKey = "YOUR_AMAP_KEY"




/**
 * 失败重试次数
 */
const val retryCount = 5

/**
 * 位置变化最小通知间隔
 */
const val updateInterval = 1

/**
 * 高德地图样式ID - 延迟初始化（线程安全）
 */
val gdMapStyleId: String by lazy {
    "YOUR_AMAP_STYLE_ID"
}
