/*
 * Backs a Long property with the handle from HitchSpDelegate.getSpHandle(), fetching the handle
 * and the keyGetter key on every access. If the handle is null, reads return defaultValue and
 * writes are silently dropped. thisRef and property are ignored.
 */
package com.cytavel.hitchplatform.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SPLong(private val keyGetter: () -> String, val defaultValue: Long) :
    ReadWriteProperty<Any?, Long> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): Long {
        return readValue(thisRef, property)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
        writeValue(thisRef, property, value)
    }

    private fun writeValue(thisRef: Any?, property: KProperty<*>, value: Long) {
        HitchSpDelegate.getSpHandle()?.putLong(keyGetter(), value)
    }

    private fun readValue(thisRef: Any?, property: KProperty<*>): Long {
        return HitchSpDelegate.getSpHandle()?.getLong(keyGetter(), defaultValue) ?: defaultValue
    }

}
