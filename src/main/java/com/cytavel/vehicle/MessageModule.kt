/*
 * Starts two receivers and triggers a one-time HTTP message sync from one of two entry points,
 * chosen by a stored boolean. With the flag off, the sync runs after the home page loads. With it
 * on, the sync runs during the asynchronous configuration update. Both paths check and set
 * mIsSyncedData under the same monitor, so the sync runs at most once.
 */
package com.cytavel.vehicle

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.sankuai.waimai.router.annotation.RouterService

@RouterService(
    interfaces = [IModule::class, IHomePageLoadService::class, IActionUpdateConfiguration::class],
    singleton = true
)
class MessageModule : IModule, IHomePageLoadService, IActionUpdateConfiguration {
    override fun initialize(application: Application?, bundle: Bundle?) {
    }

    /**
     * Set once and never reset on this singleton.
     */
    @Volatile
    private var mIsSyncedData = false
    override fun afterHomePageLoad(context: Context?) {
        if (context != null) {
            // Registration happens on every call with a non-null context, whatever the flag.
            DialogManager.getInstance().tcpMessageReceiver.register(context.applicationContext)
            DialogManager.getInstance().loginStatusReceiver.register(context.applicationContext)
            synchronized(this) {
                if (!mIsSyncedData && !SPHandle.getInstance(context).getBoolean(SP_KEY_APP_STARTUP_OPTIMIZE_680_ON, false)) {
                    mIsSyncedData = true
                    DialogManager.getInstance().getMessageByHttp()
                }
            }
        }
    }

    override fun asyncUpdateConfiguration(context: Context?) {
        synchronized(this) {
            if (!mIsSyncedData && context != null && SPHandle.getInstance(context).getBoolean(SP_KEY_APP_STARTUP_OPTIMIZE_680_ON, false)) {
                mIsSyncedData = true
                DialogManager.getInstance().getMessageByHttp()
            }
        }
    }

    companion object {
        const val SP_KEY_APP_STARTUP_OPTIMIZE_680_ON = "app_startup_optimize_680_on"
    }
}
