package com.cytavel.configcenterclient

import java.util.ArrayList

/**
 * Turns config texts into objects and lists, and objects back into JSON.
 */
interface JsonConverter {

    fun <T> fromJson(json: String, classOfT: Class<T>): T

    fun toJson(src: Any): String

    fun <T> toList(json: String, classOfT: Class<T>): ArrayList<T>
}
