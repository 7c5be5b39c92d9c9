/*
 * One configuration row holding a string payload for a business name and key pair. Its unique
 * index allows one row per pair and matches the index that Migration1To2 creates.
 */
package com.cytavel.hitch.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "hitch_biz_config", indices = [Index("bizName", "bizKey", name = "index_biz_key", unique = true)])
class HitchBizConfigEntity(@PrimaryKey(autoGenerate = true) var id: Long = 0,
                           @ColumnInfo(name = "bizName") var bizName: String,
                           @ColumnInfo(name = "bizKey") var bizKey: String,
                           @ColumnInfo(name = "data") var data: String = "")
