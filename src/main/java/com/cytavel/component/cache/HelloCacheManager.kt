/*
 * Routes cache reads, writes, existence checks and removals to a memory layer and a disk layer,
 * and records each operation as a HiUBT event. init must run first, since the layers are lateinit
 * and any access before it throws. Most operations invoke the optional callback to get a
 * HelloCacheExtInfo, falling back to defaults; its cacheOptions selects the layer or layers, and
 * its version is reported, with -1 reported as 1. Each Async method runs its synchronous
 * counterpart as a task on executors and delivers the result on that executor's thread, not the
 * caller's.
 */
package com.cytavel.component.cache

import android.content.Context
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.contract.HelloCacheOptions
import com.cytavel.component.cache.contract.IHelloDiskCache
import com.cytavel.component.cache.contract.IHelloMemoryCache
import com.cytavel.component.cache.utils.CacheExecutors
import com.cytavel.component.cache.utils.HelloCacheUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

object HelloCacheManager {

    lateinit var cacheConfig: HelloCacheConfig  // 保持配置

    lateinit var memoryCache: IHelloMemoryCache

    lateinit var dataBaseCache: IHelloDiskCache

    /**
     * executor() is fetched for every task, so replacing this instance affects only later async
     * calls.
     */
    var executors: CacheExecutors = CacheExecutors()

    fun get(key: String, spaceName: HelloCacheDataSpace, callback: (() -> HelloCacheExtInfo)? = null): Any? {
        HelloCacheUtils.log("current thread:  ${Thread.currentThread().id}, name: ${Thread.currentThread().name}")

        // The callback is invoked here to choose the layer and is also passed unchanged to each
        // layer call.
        val info = callback?.invoke() ?: HelloCacheExtInfo()
        var value: Any? = null

        val cacheOption = info.cacheOptions
        value = when (cacheOption) {
            HelloCacheOptions.HelloCacheAll -> {
                // On a memory miss, the disk value, even when null, is handed to
                // memoryCache.setValue, which promotes disk hits into memory.
                var v = memoryCache.getValue(key, spaceName, callback)
                if (v == null) {
                    v = dataBaseCache.getValue(key, spaceName, callback)
                    memoryCache.setValue(key, spaceName, v, callback)
                }
                v
            }

            HelloCacheOptions.HelloCacheMemory -> {
                memoryCache.getValue(key, spaceName, callback)
            }

            HelloCacheOptions.HelloCacheDisk -> {
                dataBaseCache.getValue(key, spaceName, callback)
            }

            else -> {
                // Any other option reads nothing and returns null, but the get is still reported.
                null
            }
        }
        // Example: an ext version of 3 is reported as "3", and the default -1 is reported as "1".
        val version = if (info.version != -1) info.version else 1
        reportGet(spaceName.value, version.toString(), cacheOption.value)
        return value
    }

    fun init(context: Context, cacheConfig: HelloCacheConfig) {
        this.cacheConfig = cacheConfig
        // A cache supplied in the config wins; otherwise the default implementation is built from
        // the same config.
        this.memoryCache = cacheConfig.memoryCache ?: HelloMemoryCacheImp(cacheConfig)
        this.dataBaseCache = cacheConfig.diskCache ?: HelloDataBaseCacheImp(context, cacheConfig)
    }

    /**
     * spaceName is only reported; both layers are cleared by strategyName alone, and a null
     * strategyName is reported as the text "null".
     */
    fun removeValue(spaceName: HelloCacheDataSpace, strategyName: String?) {
        memoryCache.removeByStrategy(strategyName)
        dataBaseCache.clearSpace(strategyName)
        reportClear(spaceName.value, strategyName.toString())
    }

    fun removeValueAsync(spaceName: HelloCacheDataSpace, strategyName: String?, callback: ((Boolean) -> Unit)?) {
        executors.executor().execute {
            removeValue(spaceName, strategyName)
            // true is passed unconditionally once removeValue returns; if removeValue throws, the
            // callback is not invoked.
            callback?.invoke(true)
        }
    }

    fun setAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Any?,
        callback: (() -> HelloCacheExtInfo)? = null,
        setValueCallback: ((Boolean) -> Unit)? = null
    ) {
        executors.executor().execute {
            val isSuccess = set(key, spaceName, value, callback)
            setValueCallback?.invoke(isSuccess)
        }
    }

    fun getAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        ext: (() -> HelloCacheExtInfo)? = null,
        callback: ((value: Any?) -> Unit)? = null
    ) {
        executors.executor().execute {
            callback?.invoke(get(key, spaceName, ext))
        }
    }

    fun set(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Any?,
        callback: (() -> HelloCacheExtInfo)? = null
    ): Boolean {
        val info = callback?.invoke() ?: HelloCacheExtInfo()
        var isSuccess = false
        val cacheOption = info.cacheOptions
        isSuccess = when (cacheOption) {
            HelloCacheOptions.HelloCacheAll -> {
                // Disk is written only after a successful memory write, and the result is then the
                // disk result; a failed memory write returns false without touching disk.
                val isMemSuccess = memoryCache.setValue(key, spaceName, value, callback)
                if (isMemSuccess) {
                    dataBaseCache.setValue(key, spaceName, value, callback)
                } else {
                    isMemSuccess
                }
            }

            HelloCacheOptions.HelloCacheMemory -> {
                memoryCache.setValue(key, spaceName, value, callback)
            }

            HelloCacheOptions.HelloCacheDisk -> {
                dataBaseCache.setValue(key, spaceName, value, callback)
            }

            else -> {
                false
            }
        }
        val version = if (info.version != -1) info.version else 1
        // dataSize is the length of value.toString(), so "abc" gives "3" and a null value gives
        // "null"; strategies ["a","b"] are sent as "a,b".
        reportSet(
            spaceName.value,
            version.toString(),
            info.strategies.joinToString(","),
            cacheOption.value,
            value?.toString()?.length.toString()
        )

        return isSuccess
    }

    fun containsAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        callback: (() -> HelloCacheExtInfo)? = null,
        containsCallback: ((Boolean) -> Unit)? = null
    ) {
        executors.executor().execute {
            containsCallback?.invoke(contains(key, spaceName, callback))
        }
    }


    fun contains(
        key: String,
        spaceName: HelloCacheDataSpace,
        callback: (() -> HelloCacheExtInfo)?
    ): Boolean {
        // Both layers are checked whatever cacheOptions says; cacheOptions is only reported.
        var result = memoryCache.containsValue(key, spaceName, callback)
        if (!result) {
            result = dataBaseCache.containsValue(key, spaceName, callback)
        }
        // Here the callback runs after the lookups, only to build the report.
        val info = callback?.invoke() ?: HelloCacheExtInfo()
        val version = if (info.version != -1) info.version else 1
        reportContains(spaceName.value, version.toString(), info.cacheOptions.value)
        return result
    }

    fun clearAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        callback: (() -> HelloCacheExtInfo)? = null,
        clearCallback: ((Boolean) -> Unit)? = null
    ) {
        executors.executor().execute {
            clearCallback?.invoke(clear(key, spaceName, callback))
        }
    }

    fun clear(key: String, spaceName: HelloCacheDataSpace, callback: (() -> HelloCacheExtInfo)? = null): Boolean {
        var isSuccess = false
        // The removal is reported before anything is removed, so failed clears are counted too.
        reportRemove(spaceName.value)
        isSuccess = memoryCache.removeValue(key, spaceName, callback)
        // Disk removal runs only when memory removal returned true, and the returned value is then
        // the disk result.
        if (isSuccess) {
            isSuccess = dataBaseCache.removeValue(key, spaceName, callback)
        }
        return isSuccess
    }

    /**
     * Each report builds one named event with the second argument "platform", adds its parameters
     * as strings and tracks it through the HiUBT singleton.
     */
    private fun reportRemove(spaceName: String) {
        val event = BasePointUbtEvent("hellocache_removevalue", "platform")
        event.addParam("spaceName", spaceName)

        HiUBT.getInstance().track(event)
    }

    private fun reportClear(spaceName: String, strategies: String) {
        val event = BasePointUbtEvent("hellocache_clear", "platform")
        event.addParam("spaceName", spaceName)
        event.addParam("strategies", strategies)

        HiUBT.getInstance().track(event)
    }

    private fun reportGet(spaceName: String, version: String, cacheOption: String) {
        val event = BasePointUbtEvent("hellocache_getvalue", "platform")
        event.addParam("spaceName", spaceName)
        event.addParam("version", version)
        event.addParam("cacheOption", cacheOption)

        HiUBT.getInstance().track(event)
    }

    private fun reportSet(spaceName: String, version: String, strategies: String, cacheOption: String, dataSize: String) {
        val event = BasePointUbtEvent("hellocache_setvalue", "platform")
        event.addParam("spaceName", spaceName)
        event.addParam("version", version)
        event.addParam("strategies", strategies)
        event.addParam("cacheOption", cacheOption)
        event.addParam("dataSize", dataSize)

        HiUBT.getInstance().track(event)
    }

    private fun reportContains(spaceName: String, version: String, cacheOption: String) {
        val event = BasePointUbtEvent("hellocache_containsvalue", "platform")
        event.addParam("spaceName", spaceName)
        event.addParam("version", version)
        event.addParam("cacheOption", cacheOption)

        HiUBT.getInstance().track(event)
    }


}
