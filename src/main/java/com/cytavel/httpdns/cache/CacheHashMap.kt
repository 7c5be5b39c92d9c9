/*
 * Concurrent host map that writes each put through to a disk helper once the startup load is done
 * and clears the disk along with itself; removals touch only memory.
 */
package com.cytavel.httpdns.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * Host cache whose entries are mirrored to a [BeaconDiskHelper].
 */
class CacheHashMap: ConcurrentHashMap<String, CacheEntity>() {

    private var diskHelper: BeaconDiskHelper
    /**
     * True while the startup load runs, so entries read from disk are not saved back; if the load
     * throws, it stays true and later puts are not persisted.
     */
    private var registryFromDisk = true

    override fun get(key: String): CacheEntity? {
        return super.get(key)
    }

    override fun containsKey(key: String): Boolean {
        return super.containsKey(key)
    }

    override fun containsValue(value: CacheEntity): Boolean {
        return super.containsValue(value)
    }

    override fun put(key: String, value: CacheEntity): CacheEntity? {
        val innerCache = super.put(key, value)
        if (!registryFromDisk && get(key) != null) {
            diskHelper.saveEntity(value)
        }
        return innerCache
    }

    override fun remove(key: String, value: CacheEntity): Boolean {
        return super.remove(key, value)
    }

    override fun remove(key: String): CacheEntity? {
        return super.remove(key)
    }

    override fun clear() {
        super.clear()
        diskHelper.clearCache()
    }

    private fun dispatchDisk() {
        try {
            for (entry in diskHelper.getCacheList2().entries) {
                this.put(entry.key, entry.value)
            }
            registryFromDisk = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    init {
        // Runs after the field initializers, so the flag is already true; the configured helper is
        // used when set.
        this.diskHelper = BeaconConfig.diskHelper ?: SimpleDiskHelper()
        registryFromDisk = true
        dispatchDisk()
    }
}
