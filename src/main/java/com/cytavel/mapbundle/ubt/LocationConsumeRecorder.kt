package com.cytavel.mapbundle.ubt

import com.cytavel.map.location.amap.utils.HLAmapLocationConsumeRecorder
import kotlin.math.max
import kotlin.math.min

/**
 * Records the locations each business scene consumed, and its failures, under the same switch as
 * the AMap layer's recorder. Counts of one line, scene, type and consumer are merged into one record.
 */
object LocationConsumeRecorder {
    private val countRecords = LinkedHashMap<List<Any>, LocationCountEntity>()
    private val errorRecords = ArrayList<LocationErrorEntity>()

    val enableRecord: Boolean
        get() = HLAmapLocationConsumeRecorder.enableRecord

    fun recordCount(entities: List<LocationCountEntity>) {
        if (!enableRecord) return
        synchronized(countRecords) {
            for (entity in entities) {
                val key = listOf(entity.businessLine, entity.scene, entity.locationType, entity.managerType)
                val old = countRecords[key]
                if (old == null) {
                    countRecords[key] = entity.copy()
                } else {
                    old.count += entity.count
                    old.addTime = min(old.addTime, entity.addTime)
                    old.lastUpdateTime = max(old.lastUpdateTime, entity.lastUpdateTime)
                }
            }
        }
    }

    fun recordError(entities: List<LocationErrorEntity>) {
        if (!enableRecord) return
        synchronized(errorRecords) { errorRecords.addAll(entities) }
    }
}
