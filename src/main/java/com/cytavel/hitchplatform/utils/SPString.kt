/*
 * Backs a nullable String property with the handle from HitchSpDelegate.getSpHandle(), fetching
 * the handle and the keyGetter key on every access. If the handle is null, or getString yields
 * null, the read returns defaultValue, which may itself be null. Writes without a handle are
 * dropped.
 */
package com.cytavel.hitchplatform.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SPString(private val keyGetter: () -> String, val defaultValue: String?) :
    ReadWriteProperty<Any?, String?> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): String? {
        return readValue(thisRef, property)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
        writeValue(thisRef, property, value)
    }

    private fun writeValue(thisRef: Any?, property: KProperty<*>, value: String?) {
        HitchSpDelegate.getSpHandle()?.putString(keyGetter(), value)
    }

    private fun readValue(thisRef: Any?, property: KProperty<*>): String? {
        return HitchSpDelegate.getSpHandle()?.getString(keyGetter(), defaultValue) ?: defaultValue
    }

}
