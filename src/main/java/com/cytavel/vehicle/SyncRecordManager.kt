/*
 * Keeps a table of seen sync ids, so duplicate sync commands can be detected and old entries can
 * be pruned.
 */
package com.cytavel.vehicle

import android.content.Context

import com.cytavel.vehicle.db.SyncRecordDatabase
import com.cytavel.vehicle.db.model.SyncRecordEntity

internal object SyncRecordManager {

    /**
     * Returns true when the id is already stored. Otherwise it stores the id with the current time
     * and returns false, so later calls with that id report a repeat. A null context or a null id
     * returns false without storing anything.
     */
    fun checkRepeat(context: Context?, syncId: Long?): Boolean {
        val context = context ?: return false
        syncId ?: return false

        val syncRecordEntity = SyncRecordDatabase.instance(context).syncChannelDao().findBySyncId(syncId)
        if (syncRecordEntity != null){
            return true
        } else {
            SyncRecordDatabase.instance(context).syncChannelDao().insertAll(
                SyncRecordEntity().apply {
                    this.syncId = syncId
                    this.arriveTime = System.currentTimeMillis()
                }
            )
        }
        return false
    }

    fun clearExpiredData(context: Context?, expiredDay: Int = 7) {
        if (context == null || expiredDay <= 0) {
            return
        }

        // With the default of 7 days, the cutoff is now minus 604,800,000 ms. The Long factor
        // keeps the product in Long arithmetic.
        val expiredTime = System.currentTimeMillis() - expiredDay * (1 * 24 * 60 * 60 * 1000L)
        SyncRecordDatabase.instance(context).syncChannelDao().delete(expiredTime)
    }
}
