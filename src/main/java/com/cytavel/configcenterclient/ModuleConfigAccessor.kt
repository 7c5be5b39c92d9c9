package com.cytavel.configcenterclient

/**
 * Typed reader of one config-centre module's values, as fetched from the backend and kept in the
 * local database. Each getter gives the fallback when the module has no such key.
 */
interface ModuleConfigAccessor {

    fun getBoolean(code: String, fallback: Boolean?): Boolean?

    fun getNumber(code: String, fallback: Number?): Number?

    fun getString(code: String, fallback: String?): String?

    fun isEnabled(): Boolean

    fun contains(code: String): Boolean

    fun getAllConfigs(moduleKey: String): Map<String, String>

    /** Reads key with the getter that fits the default's type: Boolean, Number, else String. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String, default: T): T = when (default) {
        is Boolean -> getBoolean(key, default)
        is Number -> getNumber(key, default)
        else -> getString(key, default as String?)
    } as T

    fun <T> get(key: String, default: T): T? = getValue(key, default)
}
