/*
 * Writes configuration rows keyed by business name and key, and counts them per name or per pair.
 */
package com.cytavel.hitch.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.cytavel.hitch.room.entity.HitchBizConfigEntity

@Dao
internal interface HitchBizConfigDao {

    /**
     * Because of the unique index on bizName and bizKey, inserting an existing pair replaces that
     * row, so countByBizNameAndKey yields 0 or 1.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bean: HitchBizConfigEntity)

    @Query("select count(*) from hitch_biz_config where bizName = :bizName")
    fun countByBizName(bizName: String): Int

    @Query("select count(*) from hitch_biz_config where bizName = :bizName and bizKey = :bizKey")
    fun countByBizNameAndKey(bizName: String, bizKey: String): Int
}
