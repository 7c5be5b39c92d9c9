/*
 * Delegated String property backed by key in the scope's handler; a missing key reads as
 * defaultValue, never as null.
 */
package com.cytavel.vehicle.sp

import kotlin.reflect.KProperty

class SpString(
    private val scope: SpScope,
    private val key: String,
    private val defaultValue: String
) : SpProperty<String>() {

    override fun getValue(thisRef: Any, property: KProperty<*>): String =
        scope.handler.getString2(key, defaultValue)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: String) {
        scope.handler.setString(key, value)
    }

}
