package com.cytavel.library.lego.engine

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * Whether a page shows its cached modules before the network answers, and how: read on the main
 * thread or in the background, or taken from modules someone loaded ahead ([PreLoadDataService]).
 */
class CacheConfig(
    private val cacheEnabled: Boolean = true,
    private val asyncLoad: Boolean = false,
    private val preLoadDataService: PreLoadDataService? = null
) {

    interface PreLoadDataService {
        fun getPreLoadModules(pageKey: String): List<ModuleEntity>?
    }

    fun isCacheEnabled() = cacheEnabled

    fun isAsyncLoad() = asyncLoad

    fun getPreLoadDataService() = preLoadDataService
}
