package com.cytavel.component.cache.contract

import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.component.cache.HelloCacheExtInfo

/**
 * Memory cache addressed by key plus data space; entries can also be dropped by the clearing
 * strategies they were stored under.
 */
interface IHelloMemoryCache {

    var cacheConfig: HelloCacheConfig

    fun containsValue(key: String, spaceName: HelloCacheDataSpace, cacheConfig: (() -> HelloCacheExtInfo?)?): Boolean
    fun getValue(key: String, spaceName: HelloCacheDataSpace, cacheConfig: (() -> HelloCacheExtInfo?)?): Any?
    fun setValue(key: String, spaceName: HelloCacheDataSpace, value: Any?, cacheConfig: (() -> HelloCacheExtInfo?)?): Boolean
    fun removeValue(key: String, spaceName: HelloCacheDataSpace, cacheConfig: (() -> HelloCacheExtInfo?)?): Boolean
    fun removeAllObjects(): Boolean
    fun removeByStrategy(strategy: String?): Boolean
}
