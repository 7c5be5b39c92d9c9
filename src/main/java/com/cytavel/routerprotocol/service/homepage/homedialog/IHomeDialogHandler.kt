package com.cytavel.routerprotocol.service.homepage.homedialog

import android.content.Context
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

/**
 * Shows one kind of homepage dialog (found by window type) and reports through the callback whether
 * it was shown, skipped or dismissed, so the chain can move on.
 */
interface IHomeDialogHandler {
    fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback)
}
