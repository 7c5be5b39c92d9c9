/*
 * Declares the Room queries for the downloadInfo table: adding records, listing them, finding them
 * by business type and unique id, saving, deleting and updating them by primary key.
 */
package com.cytavel.filemanager.download.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.cytavel.filemanager.download.entity.DownloadInfo

@Dao
interface DownloadDao {

    /**
     * Uses Room's default abort strategy, so inserting a record whose non-zero id already exists
     * throws; the returned Long is the new row id.
     */
    @Insert
    fun insert(apkInfo: DownloadInfo): Long

    @Query("select * from downloadInfo")
    fun getAll(): MutableList<DownloadInfo>

    /**
     * Both conditions must match, and an empty list comes back when no row does.
     */
    @Query("select * from downloadInfo where businessType = :businessType and uniqueId = :uniqueId ")
    fun findByBusinessTypeAndUniqueId(
        businessType: String,
        uniqueId: String
    ): MutableList<DownloadInfo>

    /**
     * Writes the record whole: inserts it, or replaces the row that has its id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(apkInfo: DownloadInfo): Long

    /**
     * Rows are matched by primary key id, so a record whose id is not in the table changes
     * nothing.
     */
    @Delete
    fun delete(apkInfo: DownloadInfo)

    @Update
    fun update(apkInfo: DownloadInfo)
}
