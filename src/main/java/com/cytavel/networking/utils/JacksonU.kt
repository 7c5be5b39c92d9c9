package com.cytavel.networking.utils

import org.json.JSONObject

object JacksonU {
    /**
     * Copies the extra keys into the body; a key the body already has keeps its value.
     */
    @JvmStatic
    fun combineJson(body: JSONObject, extra: JSONObject?): JSONObject {
        extra?.keys()?.forEach { key -> if (!body.has(key)) body.put(key, extra.get(key)) }
        return body
    }
}
