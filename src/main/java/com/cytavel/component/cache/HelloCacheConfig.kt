/*
 * Collects the optional memory limit, disk cache and memory cache through a chained Builder;
 * build() copies the builder's values into a new config through the private constructor. Anything
 * never set stays null, and HelloCacheManager.init substitutes its default implementations for a
 * null disk or memory cache.
 */
package com.cytavel.component.cache

import com.cytavel.component.cache.contract.IHelloDiskCache
import com.cytavel.component.cache.contract.IHelloMemoryCache

class HelloCacheConfig private constructor(
    // 内存缓存最大的占用内存
    var maxMemoryCost: Int?,
    // 磁盘缓存
    var diskCache: IHelloDiskCache?,
    // 内存缓存
    var memoryCache: IHelloMemoryCache?
) {
    /**
     * Each setter returns the same Builder, so calls can be chained, and a later call overwrites
     * an earlier one.
     */
    class Builder() {
        private var maxMemoryCost: Int? = null
        private var diskCache: IHelloDiskCache? = null
        private var memoryCache: IHelloMemoryCache? = null
        fun setMaxMemoryCost(maxMemoryCost: Int): Builder {
            this.maxMemoryCost = maxMemoryCost
            return this
        }

        fun setDiskCache(diskCache: IHelloDiskCache): Builder {
            this.diskCache = diskCache
            return this
        }

        fun setMemoryCache(memoryCache: IHelloMemoryCache): Builder {
            this.memoryCache = memoryCache
            return this
        }

        fun build(): HelloCacheConfig {
            return HelloCacheConfig(this)
        }

        /**
         * These internal getters let the private constructor read the builder's private fields.
         */
        internal fun getMaxMemoryCost(): Int? {
            return maxMemoryCost
        }

        internal fun getDiskCache(): IHelloDiskCache? {
            return diskCache
        }

        internal fun getMemoryCache(): IHelloMemoryCache? {
            return memoryCache
        }
    }

    private constructor(builder: Builder) : this(
        builder.getMaxMemoryCost(),
        builder.getDiskCache(),
        builder.getMemoryCache()
    )
}
