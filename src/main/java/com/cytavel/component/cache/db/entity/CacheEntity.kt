/*
 * Defines a row of the Cache table, plus companion helpers that read and write rows on any table
 * named at run time. Those helpers use raw SQL against tables made from BASETABLE_CREATE_SQL. The
 * secondary constructor needs only the key pair and content and sets the undefined space, version
 * 1, the current time and an empty strategy list.
 */
package com.cytavel.component.cache.db.entity

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.sqlite.db.SupportSQLiteDatabase
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import java.util.Date

/**
 * Rows are unique on the pair, so two entries can share mainKey if their subKey differs.
 */
@Entity(tableName = "Cache", primaryKeys = ["main_key", "sub_key"])
data class CacheEntity(
    @ColumnInfo(name = "main_key") val mainKey: String,
    @ColumnInfo(name = "sub_key") var subKey: String,
    @ColumnInfo(name = "space") var spaceName: String = HelloCacheDataSpace.HelloCacheDataSpaceUndefined.value,
    @ColumnInfo(name = "content") val content: ContentModel,
    @ColumnInfo(name = "version") var version: Int = 1,
    @ColumnInfo(name = "last_access_time") var lastAccessTime: Date = Date(),
    @ColumnInfo(name = "strategy") var strategy: MutableList<String> = mutableListOf(),
) {

    constructor(mainKey: String, subKey: String, content: ContentModel) : this(
        mainKey,
        subKey,
        HelloCacheDataSpace.HelloCacheDataSpaceUndefined.value,
        content
    )

    companion object {
        const val BASETABLE_NAME_PLACEHOLDER = ":tablename:"
        // The placeholder must be replaced with a real table name before this runs. This table has
        // no space column, and last_access_time defaults to 0.
        const val BASETABLE_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS $BASETABLE_NAME_PLACEHOLDER (`main_key` TEXT NOT NULL, `sub_key` TEXT NOT NULL, `content` TEXT NOT NULL, `version` INTEGER NOT NULL DEFAULT 1, `last_access_time` INTEGER NOT NULL DEFAULT 0, `strategy` TEXT NOT NULL, PRIMARY KEY(`main_key`, `sub_key`))"

        // Columns are read by position in the order of the create SQL, and only the keys and
        // content are used. The content is rebuilt from its stored text, so each returned model
        // holds a String and gets TYPE_STRING. The other fields take their constructor defaults.
        fun getData(sdb: SupportSQLiteDatabase, tableName: String): List<CacheEntity> {
            val cursor = sdb.query("select * from $tableName")

            return cursor.use { mutableListOf<CacheEntity>().let {
                while (cursor.moveToNext()) {
                    // main_key，sub_key，content，version，last_access_time，strategy
                    val content = ContentModel(cursor.getString(2))
                    val mainKey = cursor.getString(0)
                    val subKey = cursor.getString(1)
                    it.add(CacheEntity(mainKey, subKey, content))
                }
                it
            } }
        }

        // CONFLICT_REPLACE overwrites any row with the same key pair. Content is written as
        // ContentModel.toString() text, not as JSON. last_access_time is not set, so the table
        // default applies.
        fun insertRow(
            sdb: SupportSQLiteDatabase,
            tableName: String,
            entity: CacheEntity,
        ) {
            val cv = ContentValues()
            cv.put("main_key", entity.mainKey)
            cv.put("sub_key", entity.subKey)
            cv.put("content", entity.content.toString())
            cv.put("version", entity.version)
            cv.put("strategy", entity.strategy.joinToString(","))
            sdb.insert(tableName, SQLiteDatabase.CONFLICT_REPLACE, cv)
        }

    }


}
