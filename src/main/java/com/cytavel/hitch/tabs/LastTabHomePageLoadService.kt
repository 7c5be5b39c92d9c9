/*
 * Once per instance, after the home page loads, installs a tab-change listener that saves the
 * newly selected tag to the home_page_sp preferences.
 */
package com.cytavel.hitch.tabs

import android.content.Context
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.sankuai.waimai.router.annotation.RouterService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

@RouterService(interfaces = [IHomePageLoadService::class], singleton = true)
class LastTabHomePageLoadService : IHomePageLoadService {
    /**
     * Guarded by the class lock and never reset, so the listener is added at most once per
     * instance.
     */
    private var isCallback = false

    override fun afterHomePageLoad(context: Context?) {
        synchronized(LastTabHomePageLoadService::class.java) {
            if (!isCallback) {
                isCallback = true
                // Registration runs on the main dispatcher. A null context still sets the flag, so
                // no listener is ever added.
                Dispatchers.Main.asExecutor().execute {
                    context?.let {
                        // Remember the last selected home tab
                        RegisterManager.getInstance().addOnTabChangeListener { lastIndex, lastTag, index, tag ->
                            val key = "K${561777559}"
                            // Only HitchHome and HitchDriver are saved. Other tabs leave the
                            // stored value alone, so it keeps the last of these two.
                            if ("HitchHome" == tag || "HitchDriver" == tag) {
                                SPHandle.getInstance(it.applicationContext, "home_page_sp").putString(key, tag)
                            }
                        }
                    }
                }
            }
        }
    }
}
