/*
 * Wraps JsonUtils parsing and serialization. Each operation has a blocking form and a suspend
 * form, and the suspend form runs the same call on Dispatchers.Default. Results, including nulls,
 * come back exactly as JsonUtils returns them.
 */
package com.cytavel.vehicle.security.wrapper

import android.annotation.SuppressLint

import com.cytavel.publicbundle.utils.JsonUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.codehaus.jackson.type.TypeReference

/**
 * 封装JsonUtils，提供同步与协程版本的解析方法
 */

@SuppressLint("json_issue")
class JsonWrapper {
    companion object {
        fun <T> fromJsonListOrNull(json: String?, clazz: Class<T>): ArrayList<T>? {
            return JsonUtils.fromJsonList(json, clazz)
        }

       suspend  fun <T> fromJsonListOrNullSuspend(json: String?, clazz: Class<T>): ArrayList<T>? {
            // Runs the parse on Dispatchers.Default so a main-thread caller is not blocked. The
            // caller resumes on its own context with the result.
            return withContext(Dispatchers.Default){
                JsonUtils.fromJsonList(json, clazz)
            }
        }


        fun <T> fromJsonOrNull(json: String?, clazz: Class<T>): T? {
            return JsonUtils.fromJson(json, clazz)
        }

        suspend fun <T> fromJsonOrNullSuspend( json: String?, clazz: Class<T>): T? {
            return withContext(Dispatchers.Default){
                JsonUtils.fromJson(json, clazz)
            }
        }

        fun toJsonOrNull(obj: Any?): String? {
            return JsonUtils.toJson(obj)
        }

        suspend fun  toJsonOrNullSuspend(obj: Any?): String? {
            return  withContext(Dispatchers.Default){
                JsonUtils.toJson(obj)
            }
        }
        /**
         * Takes a TypeReference rather than a Class for generic targets such as a list of a model
         * type, whose type arguments a plain Class cannot carry.
         */
        fun <T> fromJsonOrNull(json: String?, valueTypeRef: TypeReference<T>): T? {
            return JsonUtils.fromJsonByType(json, valueTypeRef)
        }
        suspend fun <T> fromJsonOrNullSuspend(json: String?, valueTypeRef: TypeReference<T>): T? {
            return withContext(Dispatchers.Default){
                JsonUtils.fromJsonByType(json, valueTypeRef)
            }
        }
    }
}
