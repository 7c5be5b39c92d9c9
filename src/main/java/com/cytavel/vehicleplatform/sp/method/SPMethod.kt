/*
 * Turns a reflected interface method into a storage read or write. fromMethod reads the SpKey and
 * parameter annotations, picks SPMethodGet or SPMethodPut, and records which argument positions
 * fill key placeholders. On each call, the chosen subclass's execute builds the final key from the
 * call's arguments through buildKey.
 */
package com.cytavel.vehicleplatform.sp.method

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.vehicleplatform.sp.SpDefault
import com.cytavel.vehicleplatform.sp.SpKey
import com.cytavel.vehicleplatform.sp.SpParam
import com.cytavel.vehicleplatform.sp.SpValue
import com.cytavel.vehicleplatform.sp.storage.SPStorage
import java.lang.reflect.Method

internal abstract class SPMethod(
    private val key: SpKey,
    private val paramIndexMap: Map<String, Int>,
) {

    companion object {

        fun fromMethod(method: Method): SPMethod? {
            // A method without SpKey yields null, so the proxy returns its default value.
            val key = method.annotations.filterIsInstance<SpKey>().firstOrNull() ?: return null
            var index = 0
            var valueIndex: Pair<SpValue, Int>? = null
            var defaultIndex: Pair<SpDefault, Int>? = null
            val paramIndexMap = mutableMapOf<String, Int>()
            // 处理方法上的参数
            method.parameterAnnotations.forEach { annotations ->
                val obj = annotations.firstOrNull {
                    it is SpValue || it is SpDefault || it is SpParam
                }
                when (obj) {
                    is SpValue -> {
                        valueIndex = obj to index
                    }
                    is SpDefault -> {
                        defaultIndex = obj to index
                    }
                    is SpParam -> {
                        paramIndexMap[obj.name] = index
                    }
                }
                index += 1
            }
            // Order matters: an explicit SpValue forces a write even when the method returns
            // something, and otherwise any non-void method is a read.
            return when {
                // 处理方法上的 @SpValue 参数
                valueIndex?.second != null -> {
                    val valIndex = valueIndex!!.second
                    val valueType = method.parameterTypes[valIndex]
                    SPMethodPut(key, paramIndexMap, valIndex, valueType)
                }
                // 处理方法有返回值的类型
                method.returnType != Void.TYPE -> {
                    SPMethodGet(key, paramIndexMap, defaultIndex, method.returnType)
                }
                // 处理方法名称以 set 为前缀且第一个参数为 value 的写入方法
                method.name.startsWith("set") && method.parameterTypes.size == 1 -> {
                    SPMethodPut(key, paramIndexMap, 0, method.parameterTypes[0])
                }
                // 处理只有一个参数且无返回值的写入方法
                method.parameterTypes.size == 1 && method.returnType == Void.TYPE -> {
                    SPMethodPut(key, paramIndexMap, 0, method.parameterTypes[0])
                }
                else -> {
                    null
                }
            }
        }
    }

    /**
     * Example: key "city_{id}" with SpParam("id") at index 0 and argument 42 gives "city_42"; a
     * null or missing argument leaves the placeholder unchanged.
     */
    protected fun buildKey(args: Array<out Any?>?): String {
        var sk = key.key
        if (paramIndexMap.isNotEmpty()) {
            paramIndexMap.forEach {
                val arg = args?.getOrNull(it.value) ?: return@forEach
                sk = sk.replace("{${it.key}}", arg.toString())
            }
        }
        // For user keys, the current user id is appended after an underscore, so each user gets a
        // separate entry.
        return if (key.isUserKey) {
            "${sk}_${DBAccessor.getInstance().getUserAccessor().getUserId()}"
        } else {
            sk
        }
    }

    abstract fun execute(storage: SPStorage, args: Array<out Any?>?): Any?
}
