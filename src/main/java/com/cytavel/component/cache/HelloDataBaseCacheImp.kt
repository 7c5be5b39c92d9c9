/*
 * Persists cache entries in a database through CacheDao, each row identified by key, optional
 * subKey and the space's value. Every operation first resolves its HelloCacheExtInfo from the
 * optional lambda, and uses a default instance when the lambda is absent or returns null. Reads
 * check the requested version and record the access time. Writes turn a null value into a
 * deletion. Clearing works either on all rows or on a single space.
 */
package com.cytavel.component.cache

import android.content.Context
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.contract.IHelloDiskCache
import com.cytavel.component.cache.db.CacheDatabase
import com.cytavel.component.cache.db.dao.CacheDao
import com.cytavel.component.cache.db.entity.CacheEntity
import com.cytavel.component.cache.db.entity.ContentModel
import com.cytavel.component.cache.utils.HelloCacheUtils
import java.util.Date

@Suppress("DEPRECATION")
internal class HelloDataBaseCacheImp(context: Context, cacheConfig: HelloCacheConfig) : IHelloDiskCache {

    override var context: Context = context

    override var cacheConfig: HelloCacheConfig = cacheConfig

    /**
     * Obtained once at construction, so every operation of this instance works through the same
     * DAO.
     */
    var cacheDao: CacheDao = CacheDatabase.getDatabase(context).getCacheDao()

    override fun getValue(
        key: String,
        spaceName: HelloCacheDataSpace,
        cacheConfig: (() -> HelloCacheExtInfo?)?
    ): Any? {
        val cacheExtInfo = cacheConfig?.invoke() ?: HelloCacheExtInfo()
        val queryEntity =
            cacheDao.getEntityByKey(key, cacheExtInfo.subKey, spaceName.value)?.apply {
                // A version of -1 skips the check. Any other value must equal the stored version;
                // otherwise the return exits getValue itself with null, not just the apply block,
                // and no access time is written.
                if (cacheExtInfo.version != -1) {
                    if (cacheExtInfo.version != version) {
                        return null
                    }
                }
                // The entity is passed back to insert so the new access time is stored.
                // containsValue also goes through getValue, so a membership check updates the
                // access time as well.
                lastAccessTime = Date()
                cacheDao.insert(this)
            }
        return queryEntity?.content?.content
    }

    override fun setValue(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Any?,
        cacheConfig: (() -> HelloCacheExtInfo?)?
    ) = value?.let {
        val cacheExtInfo = cacheConfig?.invoke() ?: HelloCacheExtInfo()
        // A version of -1 is stored as 1, so a later read asking for version 1 matches a row
        // written without a version. Success means the returned row id is above 0. A null value
        // skips this step and deletes the row instead.
        val rowId = cacheDao.insert(
            CacheEntity(
                key,
                cacheExtInfo.subKey,
                spaceName.value,
                ContentModel(it),
                if (cacheExtInfo.version == -1) 1 else cacheExtInfo.version,
                strategy = cacheExtInfo.strategies
            )
        )
        HelloCacheUtils.log("insert db rowId: $rowId")
        rowId > 0
    } ?: removeValue(key, spaceName, cacheConfig)

    override fun clear() {
        cacheDao.clearAll()
    }

    override fun clearSpace(spaceName: String?) {
        // A null or empty name falls back to clearing every space.
        if (spaceName.isNullOrEmpty()) {
            clear()
        } else {
            cacheDao.deleteBySpaceName(spaceName)
        }
    }

    override fun containsValue(key: String, spaceName: HelloCacheDataSpace, cacheConfig: (() -> HelloCacheExtInfo?)?): Boolean {
        return getValue(key, spaceName, cacheConfig) != null
    }

    override fun removeValue(key: String, spaceName: HelloCacheDataSpace, cacheConfig: (() -> HelloCacheExtInfo?)?): Boolean {
        val cacheExtInfo = cacheConfig?.invoke() ?: HelloCacheExtInfo()
        val rowNumers = cacheDao.deleteEntityByKey(key, cacheExtInfo.subKey, spaceName.value)
        HelloCacheUtils.log("removeValue db rowNumers: $rowNumers")
        // True only when at least one row matched the key, subKey and space together.
        return rowNumers > 0
    }

    override fun getEntities(): List<CacheEntity> {
        return cacheDao.getAllEntities()
    }
}
