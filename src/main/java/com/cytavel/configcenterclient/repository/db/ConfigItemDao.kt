/*
 * Room data access for config_item rows, which are looked up by moduleCode and keyCode.
 */
package com.cytavel.configcenterclient.repository.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.cytavel.configcenterclient.core.ConfigItem

@Dao
internal interface ConfigItemDao {

    /**
     * A row with the same primary key is replaced, so one call covers both new and changed items.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(configItem: ConfigItem)

    /**
     * Room matches the row by primary key, and deleting a row that is not there does nothing.
     */
    @Delete
    fun delete(configItem: ConfigItem)

    @Update
    fun update(configItem: ConfigItem)

    @Query("SELECT * FROM config_item where moduleCode = :moduleCode and keyCode = :keyCode")
    fun findValue(moduleCode: String, keyCode: String): String?

    @Query("SELECT * FROM config_item where moduleCode = :moduleCode")
    fun queryByModule(moduleCode : String) : List<ConfigItem>

    /**
     * 如果不存在会查询出 null
     */
    @Query("SELECT keyValue FROM config_item where moduleCode = :moduleCode and keyCode = :keyCode")
    fun queryValue(moduleCode: String, keyCode: String): String?

    @Query("SELECT count(*) FROM config_item where moduleCode = :moduleCode and keyCode = :keyCode and keyValue = :keyValue")
    fun countMatches(moduleCode: String, keyCode: String, keyValue: String) : Int
}
