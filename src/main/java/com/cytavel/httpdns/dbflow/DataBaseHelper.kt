/*
 * Keeps DNS cache entries on disk in a DBFlow database behind the BeaconDiskHelper interface. The
 * first getCacheMap call queries the dns table into a HashMap keyed by host, and every later call
 * returns that same map. saveEntity, deleteEntity and clearAll each queue an asynchronous
 * transaction and leave the map untouched. FlowManager must be initialised first, as
 * RegisterHelper.init does.
 */
package com.cytavel.httpdns.dbflow

import com.cytavel.httpdns.cache.BeaconDiskHelper
import com.cytavel.httpdns.cache.CacheEntity
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.Delete
import com.raizlabs.android.dbflow.sql.language.Select

class DataBaseHelper : BeaconDiskHelper {

    /**
     * Built once, on first access, so rows written or deleted afterwards are not reflected here.
     */
    private val diskCacheMap by lazy {
        HashMap<String, CacheEntity>().also { loadDiskCache(it) }
    }

    private fun loadDiskCache(map: HashMap<String, CacheEntity>) {
        map.queryDnsTables()
    }

    override fun getCacheMap(): HashMap<String, CacheEntity> {
        return diskCacheMap
    }

    override fun saveEntity(entity: CacheEntity) {
        try {
            // The transaction runs later on DBFlow's queue, so this catch only covers building and
            // queueing it, not the save itself.
            FlowManager.getDatabase(DnsDataBase::class.java)
                .beginTransactionAsync {
                    DnsTable(entity).save(it)
                }
                .build().execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun clearAll() {
        FlowManager.getDatabase(DnsDataBase::class.java)
            .beginTransactionAsync {
                Delete().from(DnsTable::class.java).execute(it)
            }
            .build().execute()
    }

    override fun deleteEntity(entity: CacheEntity) {
        try {
            FlowManager.getDatabase(DnsDataBase::class.java)
                .beginTransactionAsync {
                    DnsTable(entity).delete(it)
                }
                .build().execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Fills the map with every stored entry that is still valid
    private fun HashMap<String, CacheEntity>.queryDnsTables() {
        // A row with a null host is skipped. A row whose rebuilt entity reports isInvalid stays in
        // the table but is not loaded.
        Select().from(DnsTable::class.java).queryList()?.forEach { table ->
            table.host?.let {
                val entity = CacheEntity(it, table.ipAddress)
                entity.expiredTime = table.expiredTime
                entity.useExpired = table.isUseExpired
                if (!entity.isInvalid) {
                    this[it] = entity
                }
            }
        }
    }
}
