/*
 * Writes one argument to storage under the key built from the call's arguments.
 */
package com.cytavel.vehicleplatform.sp.method

import com.cytavel.vehicleplatform.sp.SpKey
import com.cytavel.vehicleplatform.sp.storage.SPStorage

internal class SPMethodPut(
    key: SpKey,
    paramIndexMap: Map<String, Int>,
    private val valueIndex: Int,
    private val valueType: Class<*>
) : SPMethod(key, paramIndexMap) {

    override fun execute(storage: SPStorage, args: Array<out Any?>?): Any? {
        val value = args?.getOrNull(valueIndex)
        storage.setValue(buildKey(args), value, valueType)
        // Returning null makes the proxy fall back to its default return value.
        return null
    }
}
