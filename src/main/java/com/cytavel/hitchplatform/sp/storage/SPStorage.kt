/*
 * Key-value store contract where callers pass each value's class alongside it.
 */
package com.cytavel.hitchplatform.sp.storage

interface SPStorage {

    fun put(key: String, value: Any?, valueType: Class<*>)

    fun get(key: String, defValue: Any?, type: Class<*>): Any?

    fun remove(key: String)
}
