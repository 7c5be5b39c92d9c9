package com.cytavel.react.bundle

import com.blankj.utilcode.util.Utils
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.cytavel.react.HRNLogger
import com.cytavel.react.HRNReactNativeHost
import com.cytavel.react.bundle.state.BundleRuntimeState

object BundleEngineLoader {

    private val bundleLoadedListener: ReactMarker.MarkerListener by lazy {
        object : ReactMarker.MarkerListener {
            override fun logMarker(name: ReactMarkerConstants?, tag: String?, instanceKey: Int) {
                if (name == ReactMarkerConstants.RUN_JS_BUNDLE_END) {
                    BundleRuntimeState.addLoadedBundle(tag)
                    ReactMarker.removeListener(this)
                }
            }
        }
    }

    fun loadBundle(bundlePath: String) {
        if (!BundleRuntimeState.isPendingBundle(bundlePath)) {

            HRNLogger.verboseFromCaller("load bundle $bundlePath")
            BundleRuntimeState.addPendingBundle(bundlePath)
            ReactMarker.addListener(bundleLoadedListener)
            JSBundleLoader.createFileLoader(
                bundlePath
            ).apply {
                HRNReactNativeHost.obtain(Utils.getApp(), false).reactInstanceManager.runJsBundle(this)
            }
        }
    }
}
