package com.cytavel.component.cache.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cytavel.component.cache.db.entity.CacheEntity

@Dao
interface CacheDao {

    /** Replaces the row with the same main and sub key; answers the row id. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: CacheEntity): Long

    @Query("SELECT * FROM Cache WHERE main_key = :mainKey AND sub_key = :subKey AND space = :spaceName LIMIT 1")
    fun getEntityByKey(mainKey: String, subKey: String, spaceName: String): CacheEntity?

    @Query("DELETE FROM Cache WHERE main_key = :mainKey AND sub_key = :subKey AND space = :spaceName")
    fun deleteEntityByKey(mainKey: String, subKey: String, spaceName: String): Int

    @Query("DELETE FROM Cache WHERE space = :spaceName")
    fun deleteBySpaceName(spaceName: String): Int

    @Query("DELETE FROM Cache")
    fun clearAll()

    @Query("SELECT * FROM Cache")
    fun getAllEntities(): List<CacheEntity>
}
