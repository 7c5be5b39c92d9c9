/*
 * One AB test flag per row: an indexed string key and a Boolean value, which Room stores in an
 * integer column.
 */
package com.cytavel.hitch.room.ab

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "ab_test", indices = [Index("key")])
class ABTest(@PrimaryKey(autoGenerate = true) var id: Long = 0,
             @ColumnInfo(name = "key") val key: String,
             @ColumnInfo(name = "value") val value: Boolean)
