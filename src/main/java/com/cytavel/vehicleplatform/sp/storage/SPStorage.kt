/*
 * Declares the typed read, write and removal contract for key-value storage.
 */
package com.cytavel.vehicleplatform.sp.storage

interface SPStorage {
    fun getValue(key: String, defaultValue: Any?, type: Class<*>): Any?

    fun setValue(key: String, value: Any?, valueType: Class<*>)

    fun remove(key: String)
}
