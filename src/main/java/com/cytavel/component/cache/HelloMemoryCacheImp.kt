/*
 * Keeps cache values in memory in a size-bounded LRU cache, keyed by one string that joins the
 * key, the optional subKey and the space's value. Alongside it, strategyKeys maps each strategy
 * name to the set of joined keys written under it, so removeByStrategy can drop a whole group at
 * once. Writes and removals that change both structures hold the lock, while lookups read the LRU
 * cache without it. An empty key makes every per-key method return false or null without touching
 * either structure.
 */
package com.cytavel.component.cache

import android.graphics.Bitmap
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.contract.IHelloMemoryCache
import com.cytavel.component.cache.utils.HelloCacheUtils
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.locks.ReentrantLock

@Suppress("DEPRECATION")
internal class HelloMemoryCacheImp constructor(cacheConfig: HelloCacheConfig) : IHelloMemoryCache {

  override var cacheConfig: HelloCacheConfig = cacheConfig
    set(value) {
      field = value
    }

  /**
   * Guards changes that must update lruCache and strategyKeys together.
   */
  private val lock: ReentrantLock = ReentrantLock()

  /**
   * Example: key "user", subKey "a" and space value "s" give "user_a_s". With a null or empty
   * subKey the result is "user_s".
   */
  private fun combineKey(key: String, spaceName: HelloCacheDataSpace, cacheConfig: HelloCacheExtInfo): String {
    val realKey = StringBuilder(key)
    cacheConfig.subKey?.apply {
      if (isNotEmpty()) {
        realKey.append("_" + cacheConfig.subKey)
      }
    }
    realKey.append("_" + spaceName.value)
    return realKey.toString()
  }

  var lruCache: HelloLruCache<String, Any>

  init {
    // One eighth of the VM's maximum heap, used only when the config gives no maxMemoryCost.
    // Capacity is counted in the same units that sizeOf returns.
    val defaultCacheSize = Runtime.getRuntime().maxMemory().toInt() / 8
    HelloCacheUtils.log("default cacheSize: $defaultCacheSize")
    lruCache = object : HelloLruCache<String, Any>(cacheConfig.maxMemoryCost ?: defaultCacheSize) {
      // Rough size estimate of a cached value by its type
      override fun sizeOf(key: String, value: Any): Int {
        // A 10-char String counts as 60, a byte array or bitmap its bytes. Any other non-numeric
        // object counts as 4, whatever its real size.
        val size = when (value) {
          is Int -> 4
          is Long -> 8
          is Float -> 4
          is Double -> 8
          is String -> value.length * 2 + 40
          is ByteArray -> value.size
          is Bitmap -> value.allocationByteCount
          else -> 4
        }
        HelloCacheUtils.log("size:$size")
        return size
      }
    }
  }

  override fun containsValue(key: String, spaceName: HelloCacheDataSpace, cacheConfig: (() -> HelloCacheExtInfo?)?): Boolean {
    if (key.isEmpty()) {
      return false
    }
    val cacheExtInfo = cacheConfig?.invoke() ?: HelloCacheExtInfo()
    val realKey = combineKey(key, spaceName, cacheExtInfo)
    // setValue never stores null because it turns null into a removal, so a non-null lookup means
    // the entry is present.
    val contains = lruCache[realKey] != null
    HelloCacheUtils.log("contains $realKey: $contains")
    return contains
  }

  override fun getValue(key: String, spaceName: HelloCacheDataSpace, cacheConfig: (() -> HelloCacheExtInfo?)?): Any? {
    if (key.isEmpty()) {
      return null
    }
    val cacheExtInfo = cacheConfig?.invoke() ?: HelloCacheExtInfo()
    val realKey = combineKey(key, spaceName, cacheExtInfo)
    return lruCache[realKey]
  }

  override fun setValue(key: String, spaceName: HelloCacheDataSpace, value: Any?, cacheConfig: (() -> HelloCacheExtInfo?)?): Boolean {
    if (key.isEmpty()) {
      return false
    }
    if (value == null) {
      HelloCacheUtils.log("value is null, then call removeObject")
      return removeValue(key, spaceName, cacheConfig)
    }
    val cacheExtInfo = cacheConfig?.invoke() ?: HelloCacheExtInfo()
    val realKey = combineKey(key, spaceName, cacheExtInfo)
    lock.lock()
    try {
      //put to lruCache
      lruCache.put(realKey, value)
      //Map<String, Set<String> strategyKeys <策略，Key集合>
      cacheExtInfo.strategies.forEach { strategy ->
        val sets = (strategyKeys[strategy] ?: HashSet())
        strategyKeys[strategy] = sets
        strategyKeys[strategy]?.add(realKey)
        HelloCacheUtils.log("cache strategies: $strategy")
      }
    } finally {
      lock.unlock()
    }
    return true
  }

  override fun removeValue(key: String, spaceName: HelloCacheDataSpace, cacheConfig: (() -> HelloCacheExtInfo?)?): Boolean {
    if (key.isEmpty()) {
      return false
    }
    val cacheExtInfo = cacheConfig?.invoke() ?: HelloCacheExtInfo()
    val realKey = combineKey(key, spaceName, cacheExtInfo)
    lock.lock()
    try {
      lruCache.remove(realKey)
      // Only the strategies named in this call's ext info are cleaned. A key registered under
      // other strategies stays in their sets.
      cacheExtInfo.strategies.forEach { strategy ->
        strategyKeys[strategy]?.remove(realKey)
        HelloCacheUtils.log("remove cache strategies: $strategy")
      }
    } finally {
      lock.unlock()
    }
    return true
  }

  override fun removeAllObjects(): Boolean {
    lock.lock()
    try {
      // Empties the values and the strategy index in one locked step, so no other locked write
      // runs in between.
      lruCache.evictAll()
      strategyKeys.clear()
    } finally {
      lock.unlock()
    }
    HelloCacheUtils.log("removeAllObjects")
    return true
  }

  override fun removeByStrategy(strategy: String?): Boolean {
    // A null or empty strategy clears the whole cache, not just one group.
    if (strategy == null || strategy.isEmpty()) {
      return removeAllObjects()
    }
    lock.lock()
    try {
      strategyKeys[strategy]?.apply {
        // Each key in the set is removed from the LRU cache. If the entry is already gone, the log
        // shows null. The key stays in the sets of any other strategy.
        forEach { key ->
          val removed = lruCache.remove(key)
          HelloCacheUtils.log("remove $key: $removed")
        }
      }
      // The set is emptied but kept in the map, so later writes under this strategy reuse it.
      strategyKeys[strategy]?.clear()
    } finally {
      lock.unlock()
    }
    return true
  }

  //Map<String, Set<String> strategyKeys <策略，Key集合>
  var strategyKeys = HashMap<String, HashSet<String>>()
}
