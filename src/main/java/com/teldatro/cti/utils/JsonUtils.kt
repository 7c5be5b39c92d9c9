package com.teldatro.cti.utils

import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.map.SerializationConfig

/**
 * The CTI module's JSON mapper: unknown properties are ignored and null fields left out.
 */
object JsonUtils {
    private val mapper: ObjectMapper by lazy {
        ObjectMapper().apply {
            configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false)
            setSerializationInclusion(org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion.NON_NULL)
        }
    }

    fun getObjectMapper(): ObjectMapper = mapper

    fun objectMapper(): ObjectMapper = mapper

    fun toJson(value: Any?): String? = try {
        mapper.writeValueAsString(value)
    } catch (e: Exception) {
        null
    }

    fun <T> fromJson(json: String, clazz: Class<T>): T? = try {
        mapper.readValue(json, clazz)
    } catch (e: Exception) {
        null
    }

    fun <T> parseObject(json: String, clazz: Class<T>): T? = fromJson(json, clazz)
}
