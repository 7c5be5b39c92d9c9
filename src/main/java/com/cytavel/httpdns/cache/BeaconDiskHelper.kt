package com.cytavel.httpdns.cache

/**
 * Where the host cache is kept between runs. The two helpers name the same three operations
 * differently (SimpleDiskHelper: getCacheList2/removeEntity/clearCache, the database's
 * DataBaseHelper: getCacheMap/deleteEntity/clearAll), so each pair is one operation: a helper
 * writes one name of it, and the other name leads there.
 */
interface BeaconDiskHelper {
    fun getCacheList2(): HashMap<String, CacheEntity> = getCacheMap()

    fun getCacheMap(): HashMap<String, CacheEntity> = getCacheList2()

    fun saveEntity(entity: CacheEntity)

    fun removeEntity(entity: CacheEntity) {
        deleteEntity(entity)
    }

    fun deleteEntity(entity: CacheEntity) {
        removeEntity(entity)
    }

    fun clearCache() {
        clearAll()
    }

    fun clearAll() {
        clearCache()
    }
}
