package com.cytavel.react.dev

import android.content.Context
import com.facebook.react.common.SurfaceDelegateFactory
import com.facebook.react.devsupport.DefaultDevSupportManagerFactory
import com.facebook.react.devsupport.DevSupportManagerFactory
import com.facebook.react.devsupport.ReactInstanceDevHelper
import com.facebook.react.devsupport.interfaces.DevBundleDownloadListener
import com.facebook.react.devsupport.interfaces.DevLoadingViewManager
import com.facebook.react.devsupport.interfaces.DevSupportManager
import com.facebook.react.devsupport.interfaces.RedBoxHandler
import com.facebook.react.packagerconnection.RequestHandler

/**
 * With developer support on, the host gets HRNDevSupportManager, which can take its bundle from
 * the page's dev url; otherwise React Native's own release manager.
 */
class HRNDevSupportManagerFactory : DevSupportManagerFactory {
  override fun create(
    applicationContext: Context,
    reactInstanceManagerHelper: ReactInstanceDevHelper,
    packagerPathForJSBundleName: String?,
    enableOnCreate: Boolean,
    redBoxHandler: RedBoxHandler?,
    devBundleDownloadListener: DevBundleDownloadListener?,
    minNumShakes: Int,
    customPackagerCommandHandlers: MutableMap<String, RequestHandler>?,
    surfaceDelegateFactory: SurfaceDelegateFactory?,
    devLoadingViewManager: DevLoadingViewManager?
  ): DevSupportManager = if (enableOnCreate) {
    HRNDevSupportManager(applicationContext, reactInstanceManagerHelper, packagerPathForJSBundleName,
      true, redBoxHandler, devBundleDownloadListener, minNumShakes, customPackagerCommandHandlers,
      surfaceDelegateFactory, devLoadingViewManager)
  } else {
    DefaultDevSupportManagerFactory().create(applicationContext, reactInstanceManagerHelper,
      packagerPathForJSBundleName, false, redBoxHandler, devBundleDownloadListener, minNumShakes,
      customPackagerCommandHandlers, surfaceDelegateFactory, devLoadingViewManager)
  }
}
