/*
 * Holds per-call cache options; when no extension callback is given, HelloCacheManager uses these
 * defaults: version -1, no strategies and HelloCacheAll.
 */
package com.cytavel.component.cache

import com.cytavel.component.cache.contract.HelloCacheOptions

data class HelloCacheExtInfo @JvmOverloads constructor(
    // 数据唯一标识
    var subKey: String = "",
    // 缓存的版本
    var version: Int = -1,
    // 业务上的清除策略
    var strategies: MutableList<String> = mutableListOf(),
    // 数据缓存的位置
    var cacheOptions: HelloCacheOptions = HelloCacheOptions.HelloCacheAll,
)
