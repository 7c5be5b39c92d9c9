/*
 * Stores all cache entries as one JSON object, keyed by host, in the file whose path BeaconConfig
 * held at construction. The map loads lazily on first use and drops entries already invalid by
 * then. Each save or removal rewrites the whole file, while clearCache deletes it.
 */
package com.cytavel.httpdns.cache

import android.text.TextUtils

import com.cytavel.httpdns.utils.FileUtils

import java.io.FileNotFoundException
import java.util.HashMap

import org.json.JSONObject

class SimpleDiskHelper : BeaconDiskHelper {

    private val cacheFilePath: String
    private val cacheList : HashMap<String, CacheEntity> by lazy {
        val map = HashMap<String, CacheEntity>()
        // An unset path surfaces here on first access to the map, not at construction.
        if(TextUtils.isEmpty((cacheFilePath))){
            throw NullPointerException("CACHE_FILE_PATH must not be empty if you  use  SimpleDiskHelper")
        }
        // A missing file is treated as an empty cache.
        val content = try { FileUtils.readFile(cacheFilePath) } catch (e: FileNotFoundException) { "{}" }
        loadFromJson(content, map)
        map
    }

    init {
        cacheFilePath = BeaconConfig.cacheFilePath ?: ""
    }

    // Fills the map under construction; going through cacheList here would re-enter the lazy initializer.
    private fun loadFromJson(cacheContent: String, target: HashMap<String, CacheEntity>){
        try {
            val jsonObject = JSONObject(cacheContent)
            for (key in jsonObject.keys()) {
                val itemJson = jsonObject.optJSONObject(key)
                val entity = CacheEntity(itemJson.optString("host"))
                entity.loadFromJson(itemJson)
                // Decides with the stored grace flag, not the current config.
                if(!entity.isInvalid) {
                    target[key] = entity
                }
            }
        } catch (e: Exception) {
            // Any parse failure, such as a key not mapping to an object, deletes the file; entries
            // read before it stay in the map.
            FileUtils.deleteFile(cacheFilePath)
        }
    }

    private fun toJsonString(): String {
        val jsonObject = JSONObject ()
        for (entity in cacheList.entries) {
            jsonObject.put(entity.key, entity.value.toJson())
        }
        return jsonObject.toString()
    }

    override fun getCacheList2(): HashMap<String, CacheEntity> {
        // Returns the live map, not a copy.
        return cacheList
    }

    @Synchronized
    override fun saveEntity(cacheEntity: CacheEntity) {
        cacheList[cacheEntity.host] = cacheEntity
        FileUtils.writeFile(cacheFilePath, toJsonString())
    }

    @Synchronized
    override fun removeEntity(cacheEntity: CacheEntity) {
        if (cacheList[cacheEntity.host] != null) {
            cacheList.remove(cacheEntity.host)
            FileUtils.writeFile(cacheFilePath, toJsonString())
        }
    }

    @Synchronized
    override fun clearCache() {
        cacheList.clear()
        FileUtils.deleteFile(cacheFilePath)
    }
}
