/*
 * Reads the stored value for the resolved key, typed by the method's return type.
 */
package com.cytavel.vehicleplatform.sp.method

import com.cytavel.vehicleplatform.sp.SpDefault
import com.cytavel.vehicleplatform.sp.SpKey
import com.cytavel.vehicleplatform.sp.storage.SPStorage

internal class SPMethodGet(
    key: SpKey,
    paramIndexMap: Map<String, Int>,
    private val defaultParam: Pair<SpDefault, Int>? = null,
    private val returnType: Class<*>
) : SPMethod(key, paramIndexMap) {

    override fun execute(storage: SPStorage, args: Array<out Any?>?): Any? {
        val sk = buildKey(args)
        // Without SpDefault the index is -1, which getOrNull turns into a null default.
        val defaultIndex = defaultParam?.second ?: -1
        val defaultValue = args?.getOrNull(defaultIndex)
        return storage.getValue(sk, defaultValue, returnType)
    }
}
