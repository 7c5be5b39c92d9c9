/*
 * Delegated Boolean property stored under key through the scope's handler; a missing key reads as
 * defaultValue, and nothing is cached between reads.
 */
package com.cytavel.vehicle.sp

import kotlin.reflect.KProperty

class SpBoolean(
    private val scope: SpScope,
    private val key: String,
    private val defaultValue: Boolean
) : SpProperty<Boolean>() {

    override fun getValue(thisRef: Any, property: KProperty<*>): Boolean =
        scope.handler.getBoolean2(key, defaultValue)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
        scope.handler.setBoolean(key, value)
    }

}
