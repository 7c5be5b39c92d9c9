/*
 * Reads and writes audio fragment rows, selecting them by order or user together with an upload
 * status. The list queries sort by fragment_index so that fragments come back in index order.
 */
package com.cytavel.hitch.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.cytavel.hitch.room.entity.AudioRecordEntity

@Dao
interface AudioRecordDao {

    /**
     * With REPLACE, inserting a row whose ID already exists deletes the old row and writes the new
     * one. The returned Long is the row id, which a caller can copy into the autoGenerate id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(audio: AudioRecordEntity): Long

    @Update
    fun update(audio: AudioRecordEntity)

    @Query("select * from audio_record where order_id = :orderId and upload_status = :uploadStatus order by fragment_index")
    fun getByOrderIdAndUploadStatus(orderId: String, uploadStatus: Int): List<AudioRecordEntity>

    @Query("select * from audio_record where order_id = :orderId order by fragment_index")
    fun getByOrderId(orderId: String): List<AudioRecordEntity>

    @Query("DELETE FROM AUDIO_RECORD WHERE ID = :id")
    fun deleteById(id: Int)

    /**
     * Counts the same rows that getByOrderIdAndUploadStatus returns, without loading them.
     */
    @Query("select count(*) from audio_record where order_id = :orderId and upload_status = :uploadStatus")
    fun countByOrderIdAndUploadStatus(orderId: String, uploadStatus: Int): Int

    @Query("select * from audio_record where user_id = :userId and upload_status = :uploadStatus order by fragment_index")
    fun getByUserIdAndUploadStatus(userId: String, uploadStatus: Int): List<AudioRecordEntity>

    @Query("select count(*) from audio_record where user_id = :userId and upload_status = :uploadStatus")
    fun queryRecordCount(userId: String, uploadStatus: Int): Int

    /**
     * Removes every record with the given status, for example STATUS_UPLOADED.
     */
    @Query("DELETE FROM audio_record WHERE upload_status = :uploadStatus")
    fun deleteByUploadStatus(uploadStatus: Int)
}
