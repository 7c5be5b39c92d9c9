package com.cytavel.configcenterclient

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

/**
 * 提供Json和对象之间转换的实现类
 */
class JsonConverterImpl : JsonConverter {

    val gson: Gson = Gson()

    override fun <T> fromJson(json: String, classOfT: Class<T>): T {
        return gson.fromJson(json, classOfT)
    }

    override fun toJson(src: Any): String = gson.toJson(src)

    override fun <T> toList(json: String, classOfT: Class<T>): ArrayList<T> {
        val result = ArrayList<T>()

        // Primitive classes, String and boxed number types take this path. Other types go to the branch
        // below, where each array element must be a JSON object.
        if (classOfT.isPrimitive || classOfT == String::class.java || Number::class.java.isAssignableFrom(classOfT)) {

            val type = object : TypeToken<ArrayList<JsonPrimitive>>() {}.type
            val list = gson.fromJson<ArrayList<JsonPrimitive>>(json, type)
            list.mapTo(result) { gson.fromJson(it, classOfT) }
        } else {

            // Each element is parsed as a JsonObject first, then converted into classOfT.
            val type = object : TypeToken<ArrayList<JsonObject>>() {}.type
            val list = gson.fromJson<ArrayList<JsonObject>>(json, type)

            list.mapTo(result) { gson.fromJson(it, classOfT) }
        }
        return result
    }
}
