/*
 * Delegated Int property that reads and writes key through the scope's handler on every access,
 * with defaultValue for missing keys.
 */
package com.cytavel.vehicle.sp

import kotlin.reflect.KProperty

class SpInt(
    private val scope: SpScope,
    private val key: String,
    private val defaultValue: Int
) : SpProperty<Int>() {

    override fun getValue(thisRef: Any, property: KProperty<*>): Int =
        scope.handler.getInt2(key, defaultValue)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
        scope.handler.setInt(key, value)
    }

}
