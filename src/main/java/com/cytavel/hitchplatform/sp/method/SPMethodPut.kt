/*
 * Writes the argument at valueIndex under the built key and always returns null.
 */
package com.cytavel.hitchplatform.sp.method

import com.cytavel.hitchplatform.sp.SpKey
import com.cytavel.hitchplatform.sp.storage.SPStorage

/**
 * SPMethodPut : put方法 <br/>
 */
class SPMethodPut(spKey: SpKey, spParamMap: Map<String, Int>, private val valueIndex: Int, private val valueType: Class<*>) : SPMethod(spKey, spParamMap) {

    override fun execute(spStorage: SPStorage, args: Array<out Any?>?): Any? {
        // A missing or null argument is passed to put as null, together with the declared
        // parameter type.
        val value = args?.getOrNull(valueIndex)
        spStorage.put(buildKey(args), value, valueType)
        return null
    }
}
