/*
 * Backs an Int property with the handle from HitchSpDelegate.getSpHandle(), fetching the handle
 * and the keyGetter key on every access. If the handle is null, reads return defaultValue and
 * writes are silently dropped. thisRef and property are ignored.
 */
package com.cytavel.hitchplatform.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SPInt(private val keyGetter: () -> String, val defaultValue: Int) :
    ReadWriteProperty<Any?, Int> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): Int {
        return readValue(thisRef, property)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
        writeValue(thisRef, property, value)
    }

    private fun writeValue(thisRef: Any?, property: KProperty<*>, value: Int) {
        HitchSpDelegate.getSpHandle()?.putInt(keyGetter(), value)
    }

    private fun readValue(thisRef: Any?, property: KProperty<*>): Int {
        return HitchSpDelegate.getSpHandle()?.getInt(keyGetter(), defaultValue) ?: defaultValue
    }

}
