/*
 * Turns a reflected interface method into a read or write against SPStorage. parse reads the
 * @SpKey and the parameter annotations once and picks SPMethodGet or SPMethodPut. Each execute
 * call then builds the concrete key from that call's arguments.
 */
package com.cytavel.hitchplatform.sp.method

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitchplatform.sp.SpDefault
import com.cytavel.hitchplatform.sp.SpKey
import com.cytavel.hitchplatform.sp.SpParam
import com.cytavel.hitchplatform.sp.SpValue
import com.cytavel.hitchplatform.sp.storage.SPStorage
import java.lang.reflect.Method

/**
 * SPMethod : sp方法
 */
sealed class SPMethod(private val key: SpKey, private val paramMap: Map<String, Int>) {

    companion object {

        fun parse(method: Method): SPMethod? {
            val key = method.annotations.filterIsInstance<SpKey>()
                .firstOrNull() ?: return null

            val map = LinkedHashMap<String, Int>()
            var valuePair: Pair<SpValue, Int>? = null
            var defaultPair: Pair<SpDefault, Int>? = null
            // Only the first recognised annotation on each parameter counts, because the label
            // return skips the rest of that parameter. A repeated @SpValue or @SpDefault keeps the
            // last index.
            method.parameterAnnotations.forEachIndexed { index, array ->
                array.forEach {
                    when (it) {
                        is SpValue -> {
                            valuePair = it to index
                            return@forEachIndexed
                        }
                        is SpDefault -> {
                            defaultPair = it to index
                            return@forEachIndexed
                        }
                        is SpParam -> {
                            map[it.name] = index
                            return@forEachIndexed
                        }
                    }
                }
            }
            // 有 @SpValue 或无返回值的单参数方法视为写入，有返回值的方法视为读取
            return when {
                // Order decides the kind. An @SpValue parameter forces a write at its index.
                // Otherwise any non-void return means a read. A void method with exactly one
                // parameter writes argument 0, and anything else is unsupported.
                valuePair != null -> {
                    SPMethodPut(key, map, valuePair!!.second, method.parameterTypes[valuePair!!.second])
                }
                method.returnType != Void.TYPE -> {
                    SPMethodGet(key, map, defaultPair, method.returnType)
                }
                method.name.startsWith("set") && method.parameterTypes.size == 1 -> {
                    SPMethodPut(key, map, 0, method.parameterTypes[0])
                }
                method.parameterTypes.size == 1 && method.returnType == Void.TYPE -> {
                    SPMethodPut(key, map, 0, method.parameterTypes[0])
                }
                else -> null
            }
        }
    }

    abstract fun execute(spStorage: SPStorage, args: Array<out Any?>?) : Any?

    protected fun buildKey(args: Array<out Any?>?): String {
        // For example, the template "draft_{id}" with @SpParam("id") at index 0 and args [42]
        // gives "draft_42". A null argument leaves the placeholder literal.
        var key = this.key.key
        if (paramMap.isNotEmpty()) {
            paramMap.forEach { (name, index) ->
                val value = args?.getOrNull(index)
                if (value != null) {
                    key = key.replace("{$name}", value.toString())
                }
            }
        }
        // Per-user keys get "_" plus the current user id appended after the placeholders are
        // substituted.
        if (this.key.isUserKey) {
            key += "_${DBAccessor.getInstance().getUserAccessor().getUserId()}"
        }
        return key
    }
}
