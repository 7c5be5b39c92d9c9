/*
 * Defines the storage contract for module configs: reading single values or a whole module,
 * caching computed experiment results keyed by an md5 of their input, applying module updates, and
 * clearing stored data.
 */
package com.cytavel.configcenterclient.repository

import com.cytavel.configcenterclient.core.ModuleItem

interface ConfigRepository {

    fun getConfigValue(moduleCode: String, configCode: String): String?

    fun getCachedResult(moduleCode: String, configCode: String, configText: String) : String?

    fun getModuleConfigs(moduleCode: String) : Map<String, String>

    fun createDatabase()

    fun updateModule(moduleInfo: ModuleItem, updateListener: UpdateListener?)

    fun saveCache(moduleCode: String, configCode: String, md5: String, tweakResult: String): Boolean

    fun clearAll()

    /**
     * 是否存在某个模块和这个模块下面的这个 key
     */
    fun removeConfig(moduleCode: String, configCode: String): Boolean

    interface UpdateListener {
        fun onSuccess()

        fun onFailure()
    }
}
