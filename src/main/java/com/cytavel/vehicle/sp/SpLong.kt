/*
 * Delegated Long property that reads and writes key through the scope's handler on every access,
 * with defaultValue for missing keys.
 */
package com.cytavel.vehicle.sp

import kotlin.reflect.KProperty

class SpLong(
    private val scope: SpScope,
    private val key: String,
    private val defaultValue: Long
) : SpProperty<Long>() {

    override fun getValue(thisRef: Any, property: KProperty<*>): Long =
        scope.handler.getLong2(key, defaultValue)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
        scope.handler.setLong(key, value)
    }

}
