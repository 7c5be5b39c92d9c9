package com.cytavel.library.lego.utils

import com.google.gson.Gson

/** JSON through one shared Gson; a value that doesn't parse gives null. */
object GsonUtil {
    private val gson = Gson()

    fun toJson(src: Any?): String = gson.toJson(src)

    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }
}
