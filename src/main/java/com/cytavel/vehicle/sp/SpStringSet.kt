/*
 * Delegated Set<String> property kept under key in the scope's handler; getValue's type is
 * inferred from getStringSet2, and each assignment stores the whole set.
 */
package com.cytavel.vehicle.sp

import kotlin.reflect.KProperty

class SpStringSet(
    private val scope: SpScope,
    private val key: String,
    private val defaultValue: Set<String>
) : SpProperty<Set<String>>() {

    override fun getValue(thisRef: Any, property: KProperty<*>) =
        scope.handler.getStringSet2(key, defaultValue)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Set<String>) {
        scope.handler.setStringSet(key, value)
    }

}
