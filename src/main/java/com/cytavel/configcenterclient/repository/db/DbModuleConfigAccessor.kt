/*
 * Reads one module's config values by code, converting the stored text to Boolean, Number or
 * String and memoizing each result in an in-memory map. Each getter tries the map first and goes
 * to the repository on a miss. It returns the caller's fallback when no row exists or when
 * conversion fails.
 */
package com.cytavel.configcenterclient.repository.db

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigCenterUtils
import com.cytavel.configcenterclient.ConfigLogger
import com.cytavel.configcenterclient.ModuleConfigAccessor

import java.util.concurrent.ConcurrentHashMap

internal class DbModuleConfigAccessor(
    val moduleCode: String,
    private val configRepository: DbConfigRepository
) : ModuleConfigAccessor {

    /**
     * A hit counts only if the entry has the requested type and caching is enabled, and entries
     * are never evicted here.
     */
    var cache : ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()

    /**
     * 类型转换失败时，调试模式下抛出异常
     */
    private fun throwTypeMismatch(value: Any, type: String) {
        // Outside debug mode the mismatch is silent and the getter returns its fallback, which is
        // not cached.
        if (ConfigLogger.isDebug()) {
            throw ClassCastException("value of $value cannot be convert to $type")
        }
    }

    override fun getBoolean(code: String, fallback: Boolean?): Boolean? {
        val cacheHit = cache[code]
        if (cacheHit is Boolean && ConfigCenterManager.isCacheEnabled()) {
            return cache[code] as Boolean?
        }
        ConfigCenterUtils.record("ModuleConfigAccessor.getBoolean", code)
        val actionValue = configRepository.getConfigValue(moduleCode, code) ?: run {
            // A missing value caches a non-null fallback, so while caching is on, later reads
            // return it without consulting the database.
            fallback?.let { cache[code] = fallback }
            return fallback
        }
        try {
            // toBoolean does not throw: only "true" in any letter case gives true, so "yes" or "1"
            // become false.
            return actionValue.toBoolean().also { cache[code] = it }
        } catch (e : Exception) {
            throwTypeMismatch(actionValue, "Boolean")
        }
        return fallback
    }

    override fun getNumber(code: String, fallback: Number?): Number? {
        val cacheHit = cache[code]
        if (cacheHit is Number && ConfigCenterManager.isCacheEnabled()) {
            return cache[code] as Number?
        }
        ConfigCenterUtils.record("ModuleConfigAccessor.getNumber", code)
        val actionValue = configRepository.getConfigValue(moduleCode, code) ?: run {
            fallback?.let { cache[code] = fallback }
            return fallback
        }
        try {
            return actionValue.toDouble().also { cache[code] = it }
        } catch (e : Exception) {
            throwTypeMismatch(actionValue, "Number")
        }
        return fallback
    }

    override fun getString(code: String, fallback: String?): String? {
        val cacheHit = cache[code]
        if (cacheHit is String && ConfigCenterManager.isCacheEnabled()) {
            return cache[code] as String?
        }
        ConfigCenterUtils.record("ModuleConfigAccessor.getString", code)
        val actionValue = configRepository.getConfigValue(moduleCode, code) ?: run {
            fallback?.let { cache[code] = fallback }
            return fallback
        }
        try {
            return actionValue.toString().also { cache[code] = it }
        } catch (e : Exception) {
            throwTypeMismatch(actionValue, "String")
        }
        return fallback
    }

    override fun isEnabled(): Boolean {
        return ConfigCenterManager.getSwitchManager().isModuleEnabled(moduleCode)
    }
    /**
     * Checks existence only, because the repository's removeConfig deletes nothing.
     */
    override fun contains(code: String): Boolean {
        ConfigCenterUtils.record("ModuleConfigAccessor.contains", code)
        return configRepository.removeConfig(moduleCode, code)
    }

    override fun getAllConfigs(moduleKey: String): Map<String, String> {
        return configRepository.getModuleConfigs(moduleKey)
    }

}
