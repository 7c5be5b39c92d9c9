/*
 * Registers one singleton with the router as a module, a home-page load hook and a debug tool, and
 * drives TTS cache preloading. initialize stores the environment tag in envTag, and
 * afterHomePageLoad later reads it on an IO thread, so initialize must run first or the default
 * "pro" applies. In "pro", initialize also clears the "tts_test" preferences. The debug action
 * opens the TTS test settings screen.
 */
package com.cytavel.vehicle.tts

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.cytavel.vehicle.tools.VehicleDebugService
import com.sankuai.waimai.router.annotation.RouterProvider
import com.sankuai.waimai.router.annotation.RouterService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

@RouterService(
    interfaces = [IModule::class, IHomePageLoadService::class, VehicleDebugService::class],
    key = ["VehicleDynamicTTSModule"],
    singleton = true
)
object VehicleDynamicTTSModule: IModule, IHomePageLoadService, VehicleDebugService{

    /**
     * Defaults to "pro". Any other value skips the preference cleanup and the provider switch
     * checks.
     */
    private var envTag: String = "pro"

    override val name: String
        get() = "TTS动态化测试工具"

    override val description: String
        get() = "强制切换兜底逻辑"

    /**
     * Posted to the main thread. FLAG_ACTIVITY_NEW_TASK lets the start work when the passed
     * Context is not an Activity.
     */
    override val action: (Context) -> Unit = {
            Dispatchers.Main.asExecutor().execute {
                it.startActivity(Intent(it, VehicleTTSTestSettingsActivity::class.java).apply {
                    this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }
        }

    /**
     * Hands the router the same object instance, matching singleton = true.
     */
    @RouterProvider
    @JvmStatic
    fun provider(): VehicleDynamicTTSModule = VehicleDynamicTTSModule

    override fun initialize(application: Application?, bundle: Bundle?) {
        // A missing bundle or key falls back to "pro".
        envTag = bundle?.getString("envTag") ?: "pro"
        if (envTag != "pro") return
        Dispatchers.Main.asExecutor().execute {
            // Utils.getApp() is called on the main thread before the IO step that uses SPUtils,
            // and any throwable from it is ignored.
            try { Utils.getApp() } catch (_: Throwable) {}
            Dispatchers.IO.asExecutor().execute {
                try {
                    // If opening the preferences throws, the null result skips clear().
                    SPUtils.getInstance("tts_test")
                } catch (_: Exception) {
                    null
                }?.clear()
            }
        }

    }

    override fun afterHomePageLoad(context: Context?) {
        Dispatchers.IO.asExecutor().execute {
            var attached = false
            try {
                // Loads the hook manager class. If that throws, attached stays false and the A/B
                // path below decides.
                Class.forName(VehicleTTSHookManager::class.java.name)
                var enabledBySwitch = false
                // Outside "pro" the provider switches are not queried, so enabledBySwitch stays
                // false. For example, with envTag "test" the token is refreshed and the preload
                // runs here unless a step throws.
                if (envTag == "pro") {
                    // 动态化开关或系统 TTS 开启时不在此处预加载
                    enabledBySwitch =
                        VehicleMultiProcessUtils.ttsDynamicStatus() || VehicleSystemTTS.get()
                }
                // 确保 token 刷新
                if (!enabledBySwitch) {
                    VehicleTTSFileCacheManager.checkAndRefreshToken()
                    VehicleTTSFileCacheManager.preformed(context?.applicationContext)
                    // Set only after both calls return. A throw in either leaves it false, so the
                    // A/B check still runs.
                    attached = true
                }
            } catch (_: Throwable) {
                // hook 未初始化/不可用，走兜底
            }

            // 走 AB：仅当上面未预加载时生效
            if (!attached) {
                val app = context?.applicationContext
                if (context != null && app != null) {
                    // Preloads only when the returned version ID equals the given constant. A null
                    // context or application context skips the check entirely.
                    val enabledByAB = "202604161723523830" == CytaVelAbTest.getInstance()
                        .getAbTestResult(app, "202604161723512179", "202604161723522819").versionID
                    if (enabledByAB) {
                        VehicleTTSFileCacheManager.preformed(context.applicationContext)
                    }
                }
            }
        }
    }
}
