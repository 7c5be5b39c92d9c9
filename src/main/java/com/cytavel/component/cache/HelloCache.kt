/*
 * Keeps typed values under string keys inside a HelloCacheDataSpace by delegating everything to
 * HelloCacheManager. Every typed getter and putter goes through getValue/putValue or
 * getValueAsync/putValueAsync, and contains and the clear and remove calls also reach the manager
 * directly. Each of these calls first checks a flag that only init sets, so init must run before
 * any of them. Objects are stored as Gson JSON strings. Reads convert the raw Any? by its runtime
 * type and return the caller's default when the stored value has another type.
 */
package com.cytavel.component.cache

import android.content.Context
import com.google.gson.Gson
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import java.lang.reflect.Type

/**
 * 缓存实现
 */
object HelloCache {

    private val gson = Gson()
    /**
     * Set once by init and never cleared; every call that reaches HelloCacheManager checks it
     * first.
     */
    private var initialized = false

    private fun checkInitialized() {
        // Throws a plain Exception rather than returning a default, so a read or write before init
        // fails loudly at the call site.
        if (!initialized) throw Exception("HelloCache must call init method first")
    }

    fun init(context: Context, cacheConfig: HelloCacheConfig) {
        // The manager is configured before the flag is set, so if HelloCacheManager.init throws,
        // the flag stays false and later calls keep failing.
        HelloCacheManager.init(context, cacheConfig)
        this.initialized = true
    }

    fun setStrategy(spaceName: HelloCacheDataSpace, strategy: String) {
        checkInitialized()
        // The init check runs before this test, so an empty strategy still throws when
        // uninitialized; otherwise it returns without touching the manager.
        if (strategy.isEmpty()) return
        // The strategy string is passed to removeValue together with the space.
        HelloCacheManager.removeValue(spaceName, strategy)
    }

    @JvmOverloads
    fun clearAllAsync(spaceName: HelloCacheDataSpace, key: String?, callback: ((Boolean) -> Unit)? = null) {
        checkInitialized()
        // The key may be null and is passed through unchanged, as is the optional completion
        // callback.
        HelloCacheManager.removeValueAsync(spaceName, key, callback)
    }

    @JvmOverloads
    fun getDouble(
        key: String,
        spaceName: HelloCacheDataSpace,
        default: Double,
        block: (() -> HelloCacheExtInfo)? = null
    ): Double {
        // Only floating-point values count: a stored 1.5f widens to 1.5, while a stored Int 3
        // yields default.
        val value = getValue(key, spaceName, block)
        return when(value) {
            is Float -> value.toDouble()
            is Double -> value
            else -> default
        }
    }

    fun getFloat(
        key: String,
        spaceName: HelloCacheDataSpace,
        default: Float,
        block: (() -> HelloCacheExtInfo)?
    ): Float {
        val value = getValue(key, spaceName, block)
        // A stored Double is narrowed to Float and may lose precision; integers fall back to
        // default.
        return when(value) {
            is Double -> value.toFloat()
            is Float -> value
            else -> default
        }
    }

    @JvmOverloads
    fun getInt(
        key: String,
        spaceName: HelloCacheDataSpace,
        default: Int,
        block: (() -> HelloCacheExtInfo)? = null
    ): Int {
        val value = getValue(key, spaceName, block)
        // Any Number is converted with toInt, so a stored 2.9 returns 2 and a Long outside the Int
        // range wraps.
        return when(value) {
            is Number -> value.toInt()
            is Int -> value
            else -> default
        }
    }

    @JvmOverloads
    fun <T> getObject(
        key: String,
        spaceName: HelloCacheDataSpace,
        typeOfT: Type,
        default: T? = null,
        block: (() -> HelloCacheExtInfo)? = null
    ): T? {
        // A value that is not a String becomes null here, which Gson.fromJson turns back into
        // null, so default is returned.
        val value = getValue(key, spaceName, block) as? String
        // typeOfT drives the parse; the cast to T is unchecked under erasure. Malformed JSON makes
        // Gson throw, and that exception reaches the caller.
        return gson.fromJson(value, typeOfT) as? T ?: default
    }

    @JvmOverloads
    fun getBoolean(
        key: String,
        spaceName: HelloCacheDataSpace,
        `default`: Boolean,
        block: (() -> HelloCacheExtInfo)? = null
    ): Boolean {
        // Only a stored Boolean is returned; a String such as "true" falls back to default.
        return getValue(
            key,
            spaceName,
            block
        ) as? Boolean ?: `default`
    }

    @JvmOverloads
    fun putBoolean(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Boolean?,
        block: (() -> HelloCacheExtInfo)? = null
    ): Boolean {
        return putValue(key, spaceName, value, block)
    }

    @JvmOverloads
    fun getBoolAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        defaultValue: Boolean,
        block: (() -> HelloCacheExtInfo)? = null,
        callback: (Boolean) -> Unit
    ) {
        // The callback gets the stored Boolean or defaultValue; which thread runs it is up to
        // HelloCacheManager.getAsync.
        return getValueAsync(key, spaceName, block) { value ->
            callback(value as? Boolean ?: defaultValue)
        }
    }

    fun putBooleanAsync(key: String, spaceName: HelloCacheDataSpace, value: Boolean?, block: (() -> HelloCacheExtInfo)?, callback: ((Boolean) -> Unit)?) {
        putValueAsync(key, spaceName, value, block, callback)
    }

    @JvmOverloads
    fun putDouble(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Double?,
        block: (() -> HelloCacheExtInfo)? = null
    ): Boolean {
        return putValue(key, spaceName, value, block)
    }

    @JvmOverloads
    fun putDoubleAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Double?,
        block: (() -> HelloCacheExtInfo)?,
        callback: ((Boolean) -> Unit)? = null
    ) {
        putValueAsync(key, spaceName, value, block, callback)
    }

    @JvmOverloads
    fun getDoubleAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        defaultValue: Double?,
        block: (() -> HelloCacheExtInfo)? = null,
        callback: (Double?) -> Unit
    ) {
        // Same conversion as getDouble, but the default may be null, so the callback can receive
        // null.
        getValueAsync(key, spaceName, block) { value ->
            callback(
                when(value) {
                    is Float -> value.toDouble()
                    is Double -> value
                    else -> defaultValue
                }
            )
        }
    }

    @JvmOverloads
    fun putFloat(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Float?,
        block: (() -> HelloCacheExtInfo)? = null
    ): Boolean {
        return putValue(key, spaceName, value, block)
    }

    @JvmOverloads
    fun putFloatAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Float?,
        block: (() -> HelloCacheExtInfo)? = null,
        callback: ((Boolean) -> Unit)? = null
    ) {
        return putValueAsync(key, spaceName, value, block, callback)
    }

    @JvmOverloads
    fun getFloatAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        defaultValue: Float?,
        block: (() -> HelloCacheExtInfo)? = null,
        callback: (Float?) -> Unit
    ) {
        // Same conversion as getFloat; a stored Double is narrowed, anything else yields
        // defaultValue.
        getValueAsync(key, spaceName, block) { value ->
            callback(
                when (value) {
                    is Double -> value.toFloat()
                    is Float -> value
                    else -> defaultValue
                }
            )
        }
    }

    @JvmOverloads
    fun putInt(key: String, spaceName: HelloCacheDataSpace, value: Int?, block: (() -> HelloCacheExtInfo)? = null): Boolean {
        return putValue(key, spaceName, value, block)
    }

    @JvmOverloads
    fun putIntAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Int?,
        block: (() -> HelloCacheExtInfo)? = null,
        callback: ((Boolean) -> Unit)? = null
    ) {
        putValueAsync(key, spaceName, value, block, callback)
    }

    @JvmOverloads
    fun getIntAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        defaultValue: Int?,
        block: (() -> HelloCacheExtInfo)? = null,
        callback: (Int?) -> Unit
    ) {
        // Same truncating conversion as getInt: a stored 7.8 reaches the callback as 7.
        getValueAsync(key, spaceName, block) { value ->
            callback(
                when(value) {
                    is Number -> value.toInt()
                    is Int -> value
                    else -> defaultValue
                }
            )
        }
    }

    @JvmOverloads
    fun putObject(key: String, spaceName: HelloCacheDataSpace, value: Any?, block: (() -> HelloCacheExtInfo)? = null): Boolean {
        // The value is serialized with Gson before storage, so a null value is stored as the JSON
        // text "null", which getObject reads back as null and replaces with its default.
        return putValue(key, spaceName, gson.toJson(value), block)
    }

    @JvmOverloads
    fun <T: Any> getObjectAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        defaultValue: T? = null,
        block: (() -> HelloCacheExtInfo)? = null,
        typeOfT: Type,
        callback: (T?) -> Unit) {
        getValueAsync(key, spaceName, block) {
            // Same parse as getObject; a non-String or a JSON null result gives defaultValue.
            callback(gson.fromJson(it as? String, typeOfT) as? T ?: defaultValue)
        }
    }

    @JvmOverloads
    fun putObjectAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Any?,
        block: (() -> HelloCacheExtInfo)? = null,
        callback: ((Boolean) -> Unit)? = null
    ) {
        // Serialization happens on the caller's thread before the write is handed to the manager.
        putValueAsync(key, spaceName, gson.toJson(value), block, callback)
    }

    @JvmOverloads
    fun putString(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: String?,
        block: (() -> HelloCacheExtInfo)? = null
    ): Boolean {
        return putValue(key, spaceName, value, block)
    }

    @JvmOverloads
    fun putStringAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: String?,
        block: (() -> HelloCacheExtInfo)? = null,
        callback: ((Boolean) -> Unit)? = null
    ) {
        putValueAsync(key, spaceName, value, block, callback)
    }

    @JvmOverloads
    fun getStringAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        defaultValue: String?,
        block: (() -> HelloCacheExtInfo)? = null,
        callback: (String?) -> Unit
    ) {
        getValueAsync(key, spaceName, block) { value ->
            callback(value as? String ?: defaultValue)
        }
    }

    @JvmOverloads
    fun getString(
        key: String,
        spaceName: HelloCacheDataSpace,
        default: String?,
        block: (() -> HelloCacheExtInfo)? = null
    ): String? {
        // A key written with putObject holds a JSON string, so reading it here returns the raw
        // JSON text.
        return getValue(key, spaceName, block) as? String ?: default
    }

    /**
     * Stores the value as given, with no type conversion; the Boolean result is whatever
     * HelloCacheManager.set reports.
     */
    fun putValue(key: String, spaceName: HelloCacheDataSpace, value: Any?, block: (() -> HelloCacheExtInfo)? = null): Boolean {
        checkInitialized()
        return HelloCacheManager.set(key, spaceName, value, block)
    }

    fun putValueAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        value: Any?,
        block: (() -> HelloCacheExtInfo)? = null,
        callback: ((Boolean) -> Unit)? = null
    ) {
        checkInitialized()
        // The callback may be null, in which case the manager receives null and the caller gets no
        // completion signal.
        return HelloCacheManager.setAsync(key, spaceName, value, block, callback)
    }

    @JvmOverloads
    fun contains(
        key: String,
        spaceName: HelloCacheDataSpace,
        block: (() -> HelloCacheExtInfo)? = null
    ): Boolean {
        checkInitialized()
        // block is forwarded so the manager can use the same extra info as for reads and writes.
        return HelloCacheManager.contains(key, spaceName, block)
    }

    @JvmOverloads
    fun containsAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        block: (() -> HelloCacheExtInfo)? = null,
        callback: (Boolean) -> Unit
    ) {
        checkInitialized()
        return HelloCacheManager.containsAsync(key, spaceName, block, callback)
    }

    @JvmOverloads
    fun clear(
        key: String,
        spaceName: HelloCacheDataSpace,
        block: (() -> HelloCacheExtInfo)? = null
    ): Boolean {
        checkInitialized()
        // Removes a single key within the space, unlike clearAllAsync, which passes a nullable key
        // to removeValueAsync.
        return HelloCacheManager.clear(key, spaceName, block)
    }

    @JvmOverloads
    fun clearAsync(key: String, spaceName: HelloCacheDataSpace, block: (() -> HelloCacheExtInfo)? = null, callback: ((Boolean) -> Unit)? = null) {
        checkInitialized()
        return HelloCacheManager.clearAsync(key, spaceName, block, callback)
    }

    fun getValueAsync(
        key: String,
        spaceName: HelloCacheDataSpace,
        block: (() -> HelloCacheExtInfo)? = null,
        callback: ((Any?) -> Unit)? = null
    ) {
        checkInitialized()
        // Hands back the raw stored value; the typed async getters wrap the callback to do their
        // conversion.
        HelloCacheManager.getAsync(key, spaceName, block, callback)
    }

    fun getValue(
        key: String,
        spaceName: HelloCacheDataSpace,
        block: (() -> HelloCacheExtInfo)? = null
    ): Any? {
        checkInitialized()
        // Returns the raw stored value unconverted; each typed getter applies its own type checks
        // and default on top of it.
        return HelloCacheManager.get(key, spaceName, block)
    }
}
