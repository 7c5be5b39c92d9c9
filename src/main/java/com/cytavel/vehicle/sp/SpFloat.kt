/*
 * Delegated Float property: each read asks the scope's handler for key with defaultValue as
 * fallback, and each assignment stores the value there.
 */
package com.cytavel.vehicle.sp

import kotlin.reflect.KProperty

class SpFloat(
    private val scope: SpScope,
    private val key: String,
    private val defaultValue: Float
) : SpProperty<Float>() {

    override fun getValue(thisRef: Any, property: KProperty<*>): Float =
        scope.handler.getFloat2(key, defaultValue)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Float) {
        scope.handler.setFloat(key, value)
    }

}
