/*
 * Converts any object to T by writing it to JSON with Gson and reading it back; null input or any
 * exception gives null.
 */
@file:JvmName("TravelDataEntranceInfoKt")

package com.cytavel.userbundle.business.traveldata.model.entity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Any对象通过Gson转化为T
 */
inline fun <reified T> Any?.toDataClass(): T? {
    if (this == null) return null
    return try {
        val gson = Gson()
        val json: String = gson.toJson(this)
        // The reified TypeToken keeps T's generic arguments, such as a List element type, at
        // runtime.
        gson.fromJson(json, object : TypeToken<T>() {}.type)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
