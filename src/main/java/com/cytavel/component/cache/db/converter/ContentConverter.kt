/*
 * Lets Room store a ContentModel in one text column by turning it into a Gson JSON string and
 * back.
 */
package com.cytavel.component.cache.db.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.component.cache.db.entity.ContentModel

class ContentConverter {

    private val gson = Gson()


    @TypeConverter
    fun parseModel(content: String?): ContentModel {
        // The anonymous TypeToken subclass gives Gson ContentModel as the target type.
        val type = object : TypeToken<ContentModel>() {}.type
        return gson.fromJson(content, type)
    }

    @TypeConverter
    fun serialize(content: ContentModel): String? {
        return gson.toJson(content)
    }


}
