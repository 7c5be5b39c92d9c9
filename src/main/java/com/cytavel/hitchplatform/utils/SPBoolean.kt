/*
 * Backs a Boolean property with the handle from HitchSpDelegate.getSpHandle(), fetching the handle
 * and the keyGetter key on every access. If the handle is null, reads return defaultValue and
 * writes are silently dropped. thisRef and property are ignored.
 */
package com.cytavel.hitchplatform.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SPBoolean(private val keyGetter: () -> String, val defaultValue: Boolean) :
    ReadWriteProperty<Any?, Boolean> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
        return readValue(thisRef, property)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        writeValue(thisRef, property, value)
    }

    private fun writeValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        HitchSpDelegate.getSpHandle()?.putBoolean(keyGetter(), value)
    }

    private fun readValue(thisRef: Any?, property: KProperty<*>): Boolean {
        return HitchSpDelegate.getSpHandle()?.getBoolean(keyGetter(), defaultValue) ?: defaultValue
    }

}
