package com.cytavel.map.cache

/**
 * 逆地址编码的缓存配置
 */
data class GeoCodeCacheConfig(
    var isOpens: Boolean = false,
    var geoCode: Int = 9,
    val cacheSize: Int = 50
)
