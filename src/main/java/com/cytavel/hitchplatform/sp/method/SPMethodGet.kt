/*
 * Reads one value, passing the @SpDefault argument as the fallback and the method's return type to
 * SPStorage.
 */
package com.cytavel.hitchplatform.sp.method

import com.cytavel.hitchplatform.sp.SpDefault
import com.cytavel.hitchplatform.sp.SpKey
import com.cytavel.hitchplatform.sp.storage.SPStorage

/**
 * SPMethodGet : Get方法 <br/>
 */
class SPMethodGet(
    spKey: SpKey,
    spParamMap: Map<String, Int>,
    private val spDefault: Pair<SpDefault, Int>? = null,
    private val returnType: Class<*>
) : SPMethod(spKey, spParamMap) {

    override fun execute(spStorage: SPStorage, args: Array<out Any?>?): Any? {
        val curKey = buildKey(args)
        // With no @SpDefault the index is -1, so getOrNull yields null and storage receives no
        // default.
        val defValue = args?.getOrNull(spDefault?.second ?: -1)
        return spStorage.get(curKey, defValue, returnType)
    }
}
