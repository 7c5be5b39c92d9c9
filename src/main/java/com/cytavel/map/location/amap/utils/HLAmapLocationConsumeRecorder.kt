/*
 * Merges location-count entities per HLAmapEntityKey into an in-memory map, but only when the
 * location-record experiment is on. enableRecord is evaluated once, lazily, from
 * AMapLocationAbUtils. recordCount holds the map's lock for a whole batch, so concurrent batches
 * do not interleave.
 */
package com.cytavel.map.location.amap.utils

import android.annotation.SuppressLint
import android.app.Application
import com.blankj.utilcode.util.Utils
import com.cytavel.map.location.amap.model.HLAmapEntityKey
import com.cytavel.map.location.amap.model.HLAmapLocationCountEntity
import com.cytavel.map.location.amap.model.HLAmapLocationErrorEntity
import kotlin.math.max
import kotlin.math.min

@SuppressLint("LongLogTag")
object HLAmapLocationConsumeRecorder {
    private const val TAG = "HLAmapLocationConsumeRecorder"

    // 按 key 聚合的定位次数记录
    private val mCountRecords = HashMap<HLAmapEntityKey, HLAmapLocationCountEntity>()

    private val app: Application? by lazy { Utils.getApp() }

    /**
     * A null app or any Throwable gives false. Because the value is lazy, the first answer holds
     * for the rest of the process.
     */
    val enableRecord: Boolean by lazy {
        var yes = false
        try {
            app?.also {
                yes = AMapLocationAbUtils.enableLocationRecord(it)
            }
        } catch (t: Throwable) {
        }
        yes
    }

    fun recordCount(entities: List<HLAmapLocationCountEntity>) {
        if (!enableRecord) {
            return
        }
        synchronized(mCountRecords) {
            for (newEntity in entities) {
                // Entities with equal keys are merged. Counts are summed and the time span is
                // widened: an existing count 3 over 100..200 plus a new count 2 over 50..150
                // becomes count 5 over 50..200.
                val key = HLAmapEntityKey.of(newEntity)
                val oldModel = mCountRecords[key]
                if (oldModel != null) {
                    oldModel.count = oldModel.count + newEntity.count
                    oldModel.startTimestamp = min(oldModel.startTimestamp, newEntity.startTimestamp)
                    oldModel.endTimestamp = max(oldModel.endTimestamp, newEntity.endTimestamp)
                } else {
                    // The caller's own entity object is stored, so later merges for this key
                    // change that object.
                    mCountRecords[key] = newEntity
                }
            }
        }
    }

    fun recordError(entities: List<HLAmapLocationErrorEntity>) {

    }

}
