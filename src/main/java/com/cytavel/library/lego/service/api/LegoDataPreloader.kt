/*
 * Fetches a page's module data ahead of use and stores it in a module cache keyed by pageKey. The
 * chainable addParam and addParams calls pass parameters to the shared data provider and should
 * come before preload. preload can skip loading when a cache already exists; otherwise it loads
 * through a callback that caches the modules on success and logs the code and message on failure.
 * cancelLoad destroys the data provider.
 */
package com.cytavel.library.lego.service.api

import android.content.Context
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.engine.service.RequestParam
import com.cytavel.library.lego.engine.support.cache.ModuleCacheManager
import com.cytavel.library.lego.utils.logTag

class LegoDataPreloader(
    private val context: Context?,
    private val pageKey: String,
    private val notLoadWhenCacheExists: Boolean = true
) {

    val dataProvider = PlatformDataProviderV2(context)
    private var cacheManager: ModuleCacheManager? = null

    /**
     * The cache manager is created lazily on the first call and only when a context is present.
     * With a null context it stays null, so the cache check and caching are skipped.
     */
    private fun cacheManager(): ModuleCacheManager? {
        if (cacheManager == null) {
            context?.also {
                cacheManager = ModuleCacheManager(it, pageKey)
            }
        }
        return cacheManager
    }

    fun addParam(key: String, value: Any?): LegoDataPreloader {
        dataProvider.addParam(key, value)
        return this
    }

    fun addParams(params: Map<String, Any?>): LegoDataPreloader {
        dataProvider.addParams(params)
        return this
    }

    fun preload(): LegoDataPreloader {
        // With the default of true, an existing cache ends preload before any request is made, and
        // the same instance is still returned for chaining.
        if (notLoadWhenCacheExists) {
            val cacheManager = cacheManager()
            if (cacheManager?.hasCache() == true) {
                logTag("legolego", pageKey, "preload 的缓存已经存在，不需要加载")
                return this
            }
        }

        // The request uses the same pageKey as the cache manager, so loaded modules land in this
        // page's cache.
        val requestParam = RequestParam(pageKey)
        dataProvider.loadData(requestParam, object : IDataProvider.DataCallback {
            override fun onSuccess(modules: List<ModuleEntity>) {
                cacheManager()?.cacheModules(modules)
                logTag("legolego", pageKey, "preload 成功获取并缓存文件")
            }

            override fun onFailure(code: Int, msg: String?) {
                logTag("legolego", pageKey, "preload failed code: ", code, "msg: ", msg)
            }

        })
        return this
    }

    fun cancelLoad() {
        dataProvider.onDestroy()
    }

}
