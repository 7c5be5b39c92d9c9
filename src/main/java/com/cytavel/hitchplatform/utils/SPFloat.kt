/*
 * Backs a Float property with the handle from HitchSpDelegate.getSpHandle(), fetching the handle
 * and the keyGetter key on every access. If the handle is null, reads return defaultValue and
 * writes are silently dropped. thisRef and property are ignored.
 */
package com.cytavel.hitchplatform.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SPFloat(private val keyGetter: () -> String, val defaultValue: Float) :
    ReadWriteProperty<Any?, Float> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): Float {
        return readValue(thisRef, property)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Float) {
        writeValue(thisRef, property, value)
    }

    private fun writeValue(thisRef: Any?, property: KProperty<*>, value: Float) {
        HitchSpDelegate.getSpHandle()?.putFloat(keyGetter(), value)
    }

    private fun readValue(thisRef: Any?, property: KProperty<*>): Float {
        return HitchSpDelegate.getSpHandle()?.getFloat(keyGetter(), defaultValue) ?: defaultValue
    }

}
