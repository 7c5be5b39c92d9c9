/*
 * Sends mini-app exposure events through HiUBT, each tagged with the same group string. The
 * home-page event is tracked on the caller's thread. The two start events are built and tracked
 * inside GlobalScope coroutines, so callers return at once and nothing awaits or cancels that
 * work. The app-start event first asks the H5 app provider for the app's version and state. Null
 * ids and versions are recorded as empty strings.
 */
package com.cytavel.bifrost.jsbridge.utils

import android.os.Bundle
import com.alipay.mobile.nebula.provider.H5AppProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BifrostUbtUtils {

    companion object {

        fun homePageFirstAppear(appId: String) {
            val tracker = BasePointUbtEvent("appletsTrigExpose_homePage_firstAppear", "midware").apply {
                putParam("appId", appId)
            }
            HiUBT.getInstance().track(tracker)
        }

        fun startH5AppUbt(appId: String?, params: Bundle?) {
            // Without a dispatcher argument, GlobalScope.launch runs on Dispatchers.Default, so
            // the provider queries below run off the caller's thread.
            GlobalScope.launch {
                // If the provider lookup returns null, this non-null cast throws inside the
                // coroutine and no event is tracked.
                val provider = H5Utils.getProvider(H5AppProvider::class.java.name) as H5AppProvider
                // A null version is still passed to the provider queries below, and is recorded
                // only as an empty string.
                val version: String? = provider.getVersion(appId)
                val isTinyApp = provider.isH5TinyApp(appId)
                val isAvailable = provider.isAvailable(appId, version)
                val isInstalled = provider.isInstalled(appId, version)
                val isAutoInstall = provider.isAutoInstall(appId, version)
                val tracker = BasePointUbtEvent("appletsTrigExpose_startH5App", "midware").apply {
                    putParam("appId", appId ?: "")
                    putParam("appVersion", version ?: "")
                    putParam("isTinyApp", isTinyApp.toString())
                    putParam("isAvailable", isAvailable.toString())
                    putParam("isInstalled",isInstalled.toString())
                    putParam("isAutoInstall",isAutoInstall.toString())
                }
                // Logs the full event as JSON before it is handed to HiUBT.
                Logger.debug("Nebula", "startH5AppUbt:${JsonUtils.toJson(tracker)}")
                HiUBT.getInstance().track(tracker)
            }
        }

        fun startH5UrlUbt(url: String?) {
            GlobalScope.launch {
                val tracker = BasePointUbtEvent("appletsTrigExpose_startH5Url", "midware").apply {
                    putParam("url", url ?: "")
                }
                HiUBT.getInstance().track(tracker)
            }
        }

    }

}
