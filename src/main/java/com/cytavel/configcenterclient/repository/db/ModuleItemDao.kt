package com.cytavel.configcenterclient.repository.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.cytavel.configcenterclient.core.ModuleItem

/**
 * DAO for module_item rows: one per module code, with the app and data versions last fetched.
 */
@Dao
internal interface ModuleItemDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(moduleItem: ModuleItem)

    @Query("SELECT * FROM module_item")
    fun getAll(): List<ModuleItem>
}
