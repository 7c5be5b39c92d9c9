/*
 * Groups static JSON conversion helpers, most of which delegate to JsonUtils, plus one
 * Jackson-based parser configured for lenient input. Each suspend variant runs the same conversion
 * on Dispatchers.Default, keeping parsing off the caller's thread. fromJsonOrNullSuspend2 differs
 * from fromJsonOrNullSuspend with a TypeReference in that it uses the local lenient mapper rather
 * than JsonUtils.
 */
package com.cytavel.vehicle.wrapper

import android.annotation.SuppressLint
import android.text.TextUtils

import com.cytavel.publicbundle.utils.JsonUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.codehaus.jackson.JsonParser
import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.type.TypeReference

@SuppressLint("json_issue")
class JsonWrapper {

    companion object {
        /**
         * Returns null for null or empty input and when reading throws any exception; a new
         * ObjectMapper is built on each call.
         */
        fun <T> fromJson(json: String?, valueTypeRef: TypeReference<T>?): T? {
            if (TextUtils.isEmpty(json)) {
                return null
            }
            val mapper = ObjectMapper()
            // Unknown properties in the JSON are ignored instead of failing the read.
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            //允许空字符
            mapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
            // 忽略 "\r\n" 换行问题
            mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
            return try {
                mapper.readValue(json, valueTypeRef)
            }catch (e:Exception){
                null
            }
        }

        /**
         * Delegates the same way as fromJsonOrNull with a Class.
         */
        fun <T> fromJson(json: String?, clazz: Class<T>): T? {
            return JsonUtils.fromJson(json, clazz)
        }

        /**
         * Same delegation as toJsonOrNull.
         */
        fun toJson(obj: Any?): String? {
            return JsonUtils.toJson(obj)
        }

        fun <T> fromJsonListOrNull(json: String?, clazz: Class<T>): ArrayList<T>? {
            return JsonUtils.fromJsonList(json, clazz)
        }

        /**
         * Same as fromJsonListOrNull, run on the default dispatcher.
         */
        suspend fun <T> fromJsonListOrNullSuspend(json: String?, clazz: Class<T>): ArrayList<T>? {
            return withContext(Dispatchers.Default) {
                JsonUtils.fromJsonList(json, clazz)
            }
        }


        fun <T> fromJsonOrNull(json: String?, clazz: Class<T>): T? {
            return JsonUtils.fromJson(json, clazz)
        }

        suspend fun <T> fromJsonOrNullSuspend(json: String?, clazz: Class<T>): T? {
            return withContext(Dispatchers.Default) {
                JsonUtils.fromJson(json, clazz)
            }
        }

        /**
         * Uses the local lenient mapper, so empty input and any parse error both yield null.
         */
        suspend fun<T> fromJsonOrNullSuspend2(json: String?, valueTypeRef: TypeReference<T>) : T? {
            return withContext(Dispatchers.Default){
                fromJson(json , valueTypeRef)
            }
        }


        fun toJsonOrNull(obj: Any?): String? {
            return JsonUtils.toJson(obj)
        }

        suspend fun toJsonOrNullSuspend(obj: Any?): String? {
            return withContext(Dispatchers.Default){
                JsonUtils.toJson(obj)
            }
        }

        /**
         * Goes through JsonUtils.fromJsonWithType rather than the local mapper, so its handling of
         * empty or malformed input follows JsonUtils.
         */
        fun <T> fromJsonOrNull(json: String?, valueTypeRef: TypeReference<T>): T? {
            return JsonUtils.fromJsonWithType(json, valueTypeRef)
        }

        suspend fun <T> fromJsonOrNullSuspend(json: String?, valueTypeRef: TypeReference<T>): T? {
           return withContext(Dispatchers.Default){
                JsonUtils.fromJsonWithType(json , valueTypeRef)
            }
        }
    }
}
