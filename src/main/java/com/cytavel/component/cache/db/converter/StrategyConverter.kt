/*
 * Room converters that store a string list as one comma-joined value and split it back; null stays
 * null in both directions.
 */
package com.cytavel.component.cache.db.converter

import androidx.room.TypeConverter

class StrategyConverter {

    @TypeConverter
    fun join(strategy: List<String>?): String? {
        return strategy?.joinToString(",")
    }

    @TypeConverter
    fun split(strategy: String?): List<String>? {
        return strategy?.split(",")
    }

}
