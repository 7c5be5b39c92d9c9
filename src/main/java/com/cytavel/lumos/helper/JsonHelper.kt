/*
 * Holds one lazily created Gson shared by both helpers; fromJson2 lets Gson's JsonSyntaxException
 * propagate to the caller.
 */
package com.cytavel.lumos.helper

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type

class JsonHelper {
    companion object {
        private val gson: Gson by lazy { Gson() }

        @Throws(JsonSyntaxException::class)
        fun <T> fromJson2(json: String?, type: Type?): T = gson.fromJson(json, type)

        @JvmStatic
        fun toJson3(src: Any?): String {
            return gson.toJson(src)
        }
    }
}
