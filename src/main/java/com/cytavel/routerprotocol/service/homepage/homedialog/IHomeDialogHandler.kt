package com.cytavel.routerprotocol.service.homepage.homedialog

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

//by Json transform object type
inline fun <reified T> convertObject(any: Any?): T? {
    // Round-trips through JSON; reified T lets TypeToken keep the full generic type.
    val gson = Gson()
    var obj: T? = null
    if (any == null) return null
    try {
        val jsonString = gson.toJson(any)
        obj = gson.fromJson<T>(jsonString, object : TypeToken<T>() {}.type)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return obj
}
