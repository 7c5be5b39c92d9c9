package com.cytavel.magiccube.v2.js.utils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import org.json.JSONObject

/** JSON conversions between the card scripts' JSON text and the bridges' Java values. */
object JsonUtils {

    /** [json] read as [clazz]; null for blank or unreadable text. */
    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrBlank()) return null
        return runCatching { JSON.parseObject(json, clazz) }.getOrNull()
    }

    /** [json] read as a list of [clazz]; null for blank or unreadable text. */
    @JvmStatic
    fun <T> fromJsonList(json: String?, clazz: Class<T>): List<T>? {
        if (json.isNullOrBlank()) return null
        return runCatching { JSON.parseArray(json, clazz) }.getOrNull()
    }

    /** A script's JSON object as a map (nested objects as maps, arrays as lists). */
    @JvmStatic
    fun toMap(json: JSONObject?): HashMap<String, Any>? = json?.toString().jsonToHashMap()

    /** A map as a JSON object for a script; null for a null map. */
    @JvmStatic
    fun toJson(map: Map<String, Any?>?): JSONObject? {
        map ?: return null
        return runCatching { JSONObject(JSON.toJSONString(map)) }.getOrNull()
    }
}

/** This JSON object text as a map; null for blank or unreadable text. */
fun String?.jsonToHashMap(): HashMap<String, Any>? {
    if (this.isNullOrBlank()) return null
    return runCatching {
        JSON.parseObject(this, object : TypeReference<HashMap<String, Any>>() {})
    }.getOrNull()
}
