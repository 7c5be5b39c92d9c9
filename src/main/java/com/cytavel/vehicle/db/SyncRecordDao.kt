/*
 * Room access to the sync_record table: inserts replace rows whose key conflicts, and records are
 * found or removed by sync_id or pruned by arrive_time.
 */
package com.cytavel.vehicle.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.cytavel.vehicle.db.model.SyncRecordEntity

@Dao
interface SyncRecordDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg entity: SyncRecordEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<SyncRecordEntity>)

    @Update
    fun update(entity: SyncRecordEntity)

    @Query("DELETE FROM sync_record WHERE sync_id = :syncId")
    fun deleteBySyncId(syncId: Long)

    /**
     * Removes every record whose arrive_time is strictly less than time; a row with an equal value
     * is kept.
     */
    @Query("DELETE FROM sync_record WHERE arrive_time < :time")
    fun delete(time: Long)

    @Query("SELECT * FROM sync_record WHERE sync_id = :syncId LIMIT 1")
    fun findBySyncId(syncId: Long): SyncRecordEntity?
}
