/*
 * Bridges gateway calls on the "cache" service to the asynchronous HelloCache API. Each method
 * turns the untyped params of a ServiceEntity into a CacheItem, maps its integer spaceName and
 * cacheOptions to enum constants by ordinal, and starts one HelloCache call whose completion
 * lambda answers through serviceEntity.callback. The four set methods share setValue, while the
 * read, contains and remove methods each repeat the same pattern inline. An exception thrown while
 * preparing or starting a call is caught, answered with false, null or an error result, and
 * logged. The only shared state is one Gson instance.
 */
package com.cytavel.component.cache.sparrow

import com.google.gson.Gson
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheExtInfo
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.contract.HelloCacheOptions
import com.cytavel.component.cache.contract.HelloCacheResultCode
import com.cytavel.component.cache.sparrow.model.CacheItem
import com.cytavel.component.cache.utils.HelloCacheUtils
import com.cytavel.hello_cache.HelloCacheResult
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowService("cache")
class HelloCacheSparrowService : BaseSparrowService() {
    private val TAG: String = "HelloCacheSparrowService"

    private var gson: Gson = Gson()

    /**
     * A null cacheItem yields a default HelloCacheExtInfo with no fields set. cacheOptions is used
     * as an index, so 1 selects the second HelloCacheOptions constant. An out-of-range index
     * throws ArrayIndexOutOfBoundsException, which the calling method's try block catches.
     */
    private fun assembleToCacheExtInfo(cacheItem: CacheItem?): HelloCacheExtInfo {
        val info = HelloCacheExtInfo()
        cacheItem?.run {
            info.subKey = this.subKey
            info.version = this.version
            // toMutableList builds a new list, so later edits to info.strategies do not change the
            // CacheItem's list.
            info.strategies = this.strategies.toMutableList()
            info.cacheOptions = HelloCacheOptions.values()[this.cacheOptions]
        }
        return info
    }

    /**
     * Holds the body of setBool, setDouble, setInt and setString. The value is taken from
     * CacheItem.value as it is, so the gateway method name does not change what gets stored.
     */
    private fun setValue(serviceEntity: ServiceEntity) {
        try {
            val cacheItem = getCacheItem(serviceEntity)
            val cacheExtInfo = assembleToCacheExtInfo(cacheItem)
            // The extra info is built once, before the call, and the lambda only returns that same
            // object.
            HelloCache.putValueAsync(
                cacheItem.key,
                HelloCacheDataSpace.values()[cacheItem.spaceName],
                cacheItem.value,
                { cacheExtInfo }
            ) { isSuccess ->
                serviceEntity.callback.onCallback(HelloCacheResult(isSuccess  = isSuccess).toList())
            }
        } catch (e: Exception) {
            // On failure the code is the ordinal of the undefined-error constant, and a missing
            // exception message becomes an empty string.
            serviceEntity.callback.onCallback(
                HelloCacheResult(
                    code = HelloCacheResultCode.HelloCacheResultCodeUndefinedError.ordinal,
                    message = e.message ?: "",
                    isSuccess = false
                ).toList()
            )
            HelloCacheUtils.log("flutter call error")
        }
    }

    /**
     * Serializing params back to JSON and parsing it again turns the untyped map into a typed
     * CacheItem. Keys must match CacheItem's field names, and JSON or type errors propagate to the
     * caller's catch.
     */
    private fun getCacheItem(serviceEntity: ServiceEntity): CacheItem =
         gson.fromJson(gson.toJson(serviceEntity.params),
             CacheItem::class.java)


    @SparrowMethod(value = "clearAll")
    fun clearAll(serviceEntity: ServiceEntity) {
        try {
            // clearAll reads params directly rather than through CacheItem. A missing key renders
            // as the text "null", so toInt throws and the catch reports false. A spaceName of 0
            // selects the first HelloCacheDataSpace constant.
            val spaceName = "${serviceEntity.params["spaceName"]}".toInt()
            // A missing strategies key is passed on as the literal text "null", because it goes
            // through a string template.
            val strategies = "${serviceEntity.params["strategies"]}"
            HelloCache.clearAllAsync(
                HelloCacheDataSpace.values()[spaceName],
                strategies
            ) { isSuccess -> serviceEntity.callback.onCallback(isSuccess) }
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(false)
            HelloCacheUtils.log("flutter call error")
        }
    }

    @SparrowMethod(value = "containsValue")
    fun containsValue(serviceEntity: ServiceEntity) {
        try {
            val cacheItem = getCacheItem(serviceEntity)
            val cacheExtInfo = assembleToCacheExtInfo(cacheItem)
            HelloCache.containsAsync(
                cacheItem.key,
                HelloCacheDataSpace.values()[cacheItem.spaceName],
                { cacheExtInfo }
            ) { isSuccess -> serviceEntity.callback.onCallback(isSuccess) }
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(false)
            HelloCacheUtils.log("flutter call error")
        }
    }

    @SparrowMethod(value = "getBool")
    fun getBool(serviceEntity: ServiceEntity) {
        try {
            val cacheItem = getCacheItem(serviceEntity)
            val cacheExtInfo = assembleToCacheExtInfo(cacheItem)
            // A failure before the call starts also answers false.
            HelloCache.getBoolAsync(
                cacheItem.key,
                HelloCacheDataSpace.values()[cacheItem.spaceName],
                false,
                { cacheExtInfo }
            ) { isSuccess -> serviceEntity.callback.onCallback(isSuccess) }
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(false)
            HelloCacheUtils.log("flutter call error")
        }
    }

    @SparrowMethod(value = "getDouble")
    fun getDouble(serviceEntity: ServiceEntity) {
        try {
            val cacheItem = getCacheItem(serviceEntity)
            val cacheExtInfo = assembleToCacheExtInfo(cacheItem)
            // The result is sent as text, so 2.5 arrives as "2.5". A null result and the error
            // path both send null, so the receiver cannot tell them apart.
            HelloCache.getDoubleAsync(
                cacheItem.key,
                HelloCacheDataSpace.values()[cacheItem.spaceName],
                null as Double?,
                { cacheExtInfo }
            ) { res: Double? ->
                serviceEntity.callback.onCallback(res?.toString())
            }
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(null)
            HelloCacheUtils.log("flutter call error")
        }
    }

    @SparrowMethod(value = "getInt")
    fun getInt(serviceEntity: ServiceEntity) {
        try {
            val cacheItem = getCacheItem(serviceEntity)
            val cacheExtInfo = assembleToCacheExtInfo(cacheItem)
            // Converted like getDouble: 42 arrives as "42", and null stays null.
            HelloCache.getIntAsync(
                cacheItem.key,
                HelloCacheDataSpace.values()[cacheItem.spaceName],
                null as Int?,
                { cacheExtInfo }
            ) { res: Int? ->
                serviceEntity.callback.onCallback(res?.toString())
            }
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(null)
            HelloCacheUtils.log("flutter call error")
        }
    }

    @SparrowMethod(value = "getString")
    fun getString(serviceEntity: ServiceEntity) {
        try {
            val cacheItem = getCacheItem(serviceEntity)
            val cacheExtInfo = assembleToCacheExtInfo(cacheItem)
            // Strings are forwarded without conversion, and null is shared with the error path.
            HelloCache.getStringAsync(
                cacheItem.key,
                HelloCacheDataSpace.values()[cacheItem.spaceName],
                null as String?,
                { cacheExtInfo }
            ) { res: String? ->
                serviceEntity.callback.onCallback(res)
            }
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(null)
            HelloCacheUtils.log("flutter call error")
        }
    }

    @SparrowMethod(value = "removeValue")
    fun removeValue(serviceEntity: ServiceEntity) {
        try {
            val cacheItem = getCacheItem(serviceEntity)
            val cacheExtInfo = assembleToCacheExtInfo(cacheItem)
            // Removing one key goes through clearAsync, whereas clearAll uses clearAllAsync for a
            // whole data space.
            HelloCache.clearAsync(
                cacheItem.key,
                HelloCacheDataSpace.values()[cacheItem.spaceName],
                { cacheExtInfo }
            ) { isSuccess -> serviceEntity.callback.onCallback(isSuccess) }
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(false)
            HelloCacheUtils.log("flutter call error")
        }
    }

    @SparrowMethod(value = "setBool")
    fun setBool(serviceEntity: ServiceEntity) {
        setValue(serviceEntity)
    }

    @SparrowMethod(value = "setDouble")
    fun setDouble(serviceEntity: ServiceEntity) {
        setValue(serviceEntity)
    }

    @SparrowMethod(value = "setInt")
    fun setInt(serviceEntity: ServiceEntity) {
        setValue(serviceEntity)
    }

    @SparrowMethod(value = "setString")
    fun setString(serviceEntity: ServiceEntity) {
        setValue(serviceEntity)
    }
}
