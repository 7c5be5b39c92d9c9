package com.cytavel.ads.utils

import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * JSON through Gson for the ads SDK and its callers: a failure gives null rather than a throw, and
 * JSON numbers in untyped maps come back as Double.
 */
object JsonUtils {

    private val gson = Gson()

    fun toJson(value: Any?): String? = runCatching { gson.toJson(value) }.getOrNull()

    /** Null for a null value, else as toJson. */
    fun toJsonOrNull(value: Any?): String? = value?.let { toJson(it) }

    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrBlank()) return null
        return runCatching { gson.fromJson(json, clazz) }.getOrNull()
    }

    /** A JSON array read element by element into clazz; null when the text is no JSON array. */
    fun <T> getObjectListFromStr(json: String?, clazz: Class<T>): ArrayList<T>? {
        if (json.isNullOrBlank()) return null
        return runCatching {
            JsonParser.parseString(json).asJsonArray.mapTo(ArrayList()) { gson.fromJson(it, clazz) }
        }.getOrNull()
    }
}
