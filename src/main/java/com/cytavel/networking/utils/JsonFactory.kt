package com.cytavel.networking.utils

import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.map.annotate.JsonSerialize

/**
 * The shared Jackson converter, set up like SignConverter's: nulls left out, unknown keys skipped.
 */
class JsonFactory private constructor() {
    private val mapper = ObjectMapper().apply {
        setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)
        configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    }

    fun toJson(value: Any?): String = mapper.writeValueAsString(value)

    fun <T> fromJson(json: String?, type: Class<T>): T? =
        if (json.isNullOrEmpty()) null else mapper.readValue(json, type)

    companion object {
        private val instance = JsonFactory()

        @JvmStatic
        fun getInstance(): JsonFactory = instance

        @JvmStatic
        fun getJsonConverter(): JsonFactory = instance
    }
}
