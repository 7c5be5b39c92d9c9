package com.cytavel.component.cache.contract

import android.content.Context
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.component.cache.HelloCacheExtInfo
import com.cytavel.component.cache.db.entity.CacheEntity

/**
 * Disk cache addressed by key plus data space. clearSpace takes the space name as a plain string (null or empty clears all).
 * Each per-entry call accepts an optional function that defaults to null.
 */
interface IHelloDiskCache {

    var context: Context

    var cacheConfig: HelloCacheConfig

    fun setValue(key: String, space: HelloCacheDataSpace, value: Any?, function: (() -> HelloCacheExtInfo?)? = null) : Boolean

    fun getValue(key: String, space: HelloCacheDataSpace, function: (() -> HelloCacheExtInfo?)? = null) : Any?
    fun containsValue(key: String, space: HelloCacheDataSpace, function: (() -> HelloCacheExtInfo?)? = null) : Boolean
    fun removeValue(key: String, space: HelloCacheDataSpace, function: (() -> HelloCacheExtInfo?)? = null) : Boolean
    fun clearSpace(spaceName: String?)
    fun clear()

    fun getEntities(): List<CacheEntity>
}
