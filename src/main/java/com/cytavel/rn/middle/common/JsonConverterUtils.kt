/*
 * Converts between Kotlin objects, Jackson trees and React Native bridge maps and arrays, all
 * through one lazily built, lenient ObjectMapper. toRequestParams flattens a gateway model and
 * extra params into one request map. merge turns ReadableMaps into plain maps, then combines the
 * top-level fields of both inputs on a background dispatcher. objToJSMap and objToJsArray build
 * bridge collections for JavaScript.
 */
package com.cytavel.rn.middle.common

import com.cytavel.networking.http.core.BaseApiModel
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import org.codehaus.jackson.JsonParser
import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.type.TypeReference

/**
 * json相关转换
 */
object JsonConverterUtils {

    private val jsonMapper by lazy {
        ObjectMapper().apply {
            // Unknown properties are ignored, empty strings deserialize as null for object
            // targets, and raw control characters are accepted inside JSON strings.
            configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
            configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
        }
    }

    /** For the callers that reach the converter as JsonConverterUtils.instance. */
    @JvmStatic
    val instance: JsonConverterUtils
        get() = this

    /**
     * The body of a gateway request: the model's set fields (its action, token, clientId) with the
     * params laid over them; null values are left out.
     */
    fun toRequestParams(params: Map<String, Any?>, model: BaseApiModel): Map<String, Any> {
        val body = LinkedHashMap<String, Any>()
        // Model fields are inserted first, so a param with the same key replaces the model's
        // value. For example, a model token "a" with a params token "b" yields "b".
        jsonMapper.convertValue<Map<String, Any?>>(model, object : TypeReference<Map<String, Any?>>() {})
            ?.forEach { (key, value) -> if (value != null) body[key] = value }
        // A null param is skipped, so it never clears a value taken from the model.
        params.forEach { (key, value) -> if (value != null) body[key] = value }
        return body
    }

    /**
     * ReadableMaps are converted to plain HashMaps first so that Jackson serializes ordinary
     * collections rather than bridge objects.
     */
    suspend fun merge(defaultData: Any?, overrideData: Any?): Map<String, Any> {
        return mergeAndTranslateToMap(
            if (defaultData is ReadableMap) toMap(defaultData) else defaultData,
            if (overrideData is ReadableMap) toMap(overrideData) else overrideData
        )
    }

    // Fields of defaultData overwrite those of overrideData
    private suspend fun mergeAndTranslateToMap(
        defaultData: Any?,
        overrideData: Any?
    ): Map<String, Any> = withContext(Dispatchers.Default) {
        try {
            // Round-tripping through a JSON string turns either input into a tree. An input that
            // isn't a JSON object has no field names and contributes nothing.
            val extraData = jsonMapper.readTree(jsonMapper.writeValueAsString(overrideData))
            val defaultObject = jsonMapper.readTree(jsonMapper.writeValueAsString(defaultData))
            val resultJsonObject = jsonMapper.createObjectNode()
            // The override fields are copied first and the default fields second. For example, a
            // default of {a:1} and an override of {a:2,b:3} give {a:1,b:3}. The merge is shallow:
            // a nested object is replaced whole and is not merged.
            extraData.fieldNames.forEach { key ->
                resultJsonObject.put(key, extraData.get(key))
            }
            defaultObject.fieldNames.forEach { key ->
                resultJsonObject.put(key, defaultObject.get(key))
            }
            jsonMapper.convertValue<Map<String, Any>>(
                resultJsonObject,
                object : TypeReference<Map<String, Any>>() {}
            )
        } catch (e: Exception) {
            // Any serialization or conversion failure gives null here, and the elvis operator
            // below turns it into an empty map.
            null
        }
    } ?: emptyMap()

    @Throws(IOException::class)
    fun toJson(data: Any?): String {
        // Serialization errors are not caught here. They propagate to the caller, which is why
        // IOException is declared for Java callers.
        return jsonMapper.writeValueAsString(data) ?: ""
    }

    fun objToJSMap(data: Any?): WritableMap {
        // A null input converts to null, which falls back to an empty map.
        val dataMap = jsonMapper.convertValue<Map<String, Any>>(
            data,
            object : TypeReference<Map<String, Any>>() {}
        ) ?: emptyMap()
        return Arguments.makeNativeMap(dataMap) ?: Arguments.createMap()
    }

    fun objToJsArray(data: Any?): WritableArray {
        val dataList = jsonMapper.convertValue<List<Any?>>(
            data,
            object : TypeReference<List<Any?>>() {}
        )
        return Arguments.makeNativeArray(dataList) ?: Arguments.createArray()
    }

    fun toMap(data: ReadableMap?): Map<String, Any?> {
        // A null input gives a new empty HashMap instead of null. Nested bridge maps and arrays
        // come back as Java collections.
        return data?.toHashMap() ?: HashMap()
    }
}
