/*
 * Key-value storage contract used by the Sp delegates: one setter and one getter per supported
 * type, each getter taking a default to return when no usable value is stored.
 */
package com.cytavel.vehicle.sp

interface SpHandler {
    
    fun setFloat(key: String, value: Float)

    fun setInt(key: String, value: Int)

    fun setLong(key: String, value: Long)

    fun setString(key: String, value: String)

    fun setStringSet(key: String, value: Set<String>)

    fun setBoolean(key: String, value: Boolean)

    fun getFloat2(key: String, defaultValue: Float): Float

    fun getInt2(key: String, defaultValue: Int): Int


    fun getLong2(key: String, defaultValue: Long): Long

    fun getString2(key: String, defaultValue: String): String

    fun getStringSet2(key: String, defaultValue: Set<String>): Set<String>

    fun getBoolean2(key: String, defaultValue: Boolean): Boolean

}
