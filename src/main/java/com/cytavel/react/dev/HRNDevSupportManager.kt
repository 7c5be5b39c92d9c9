/*
 * Supplies a DevSupportManager that forwards every other interface call to a wrapped
 * BridgeDevSupportManager through Kotlin delegation and replaces only the source url lookup, so a
 * url in the launching activity's intent can redirect bundle loading.
 */
package com.cytavel.react.dev

import android.content.Context
import com.facebook.react.common.SurfaceDelegateFactory
import com.facebook.react.devsupport.BridgeDevSupportManager
import com.facebook.react.devsupport.ReactInstanceDevHelper
import com.facebook.react.devsupport.interfaces.DevBundleDownloadListener
import com.facebook.react.devsupport.interfaces.DevLoadingViewManager
import com.facebook.react.devsupport.interfaces.DevSupportManager
import com.facebook.react.devsupport.interfaces.RedBoxHandler
import com.facebook.react.packagerconnection.RequestHandler
import com.cytavel.react.utils.getQueryParam

/**
 * The constructor arguments only build the default bridge; when a caller passes its own bridge,
 * they are ignored.
 */
class HRNDevSupportManager(
    applicationContext: Context?,
    reactInstanceManagerHelper: ReactInstanceDevHelper?,
    packagerPathForJSBundleName: String?,
    enableOnCreate: Boolean,
    redBoxHandler: RedBoxHandler?,
    devBundleDownloadListener: DevBundleDownloadListener?,
    minNumShakes: Int,
    customPackagerCommandHandlers: Map<String, RequestHandler>?,
    surfaceDelegateFactory: SurfaceDelegateFactory?,
    devLoadingViewManager: DevLoadingViewManager?,
    // 0.72.6's BridgeDevSupportManager is final, so this manager hands its work on to one.
    private val bridge: BridgeDevSupportManager = BridgeDevSupportManager(
    applicationContext,
    reactInstanceManagerHelper,
    packagerPathForJSBundleName,
    enableOnCreate,
    redBoxHandler,
    devBundleDownloadListener,
    minNumShakes,
    customPackagerCommandHandlers,
    surfaceDelegateFactory,
    devLoadingViewManager
)) : DevSupportManager by bridge {
    companion object {
        private const val KEY_DEV_URL = "hrn_dev_url"
    }

    // A non-empty dev url in the current page's intent data overrides the packager source url
    override fun getSourceUrl(): String? {
        // currentActivity comes from the delegated bridge; with no activity, intent or data, a
        // null Uri reaches getQueryParam.
        val data = this.currentActivity?.intent?.data
        // getQueryParam yields a non-null string here, so an empty result rather than null sends
        // the lookup back to the bridge's source url.
        return data.getQueryParam(KEY_DEV_URL).takeIf { it.isNotEmpty() } ?: bridge.sourceUrl
    }
}
