/*
 * Runs extra JS bundle files on the app's React Native instance and tracks them through
 * BundleRuntimeState. loadBundle records a path as pending, registers the shared marker listener,
 * then runs the file right away if a React context exists, or else once one is initialized. The
 * listener marks each bundle loaded when its RUN_JS_BUNDLE_END marker arrives. It unregisters
 * itself only when every pending bundle is loaded.
 */
package com.cytavel.react.bundle

import com.blankj.utilcode.util.Utils
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.cytavel.react.HRNLogger
import com.cytavel.react.HRNReactNativeHost
import com.cytavel.react.bundle.state.BundleRuntimeState

object BundleEngineLoader {

    /**
     * Built once and reused, so every loadBundle call registers and later removes the same
     * instance.
     */
    private val bundleLoadedListener: ReactMarker.MarkerListener by lazy {
        object : ReactMarker.MarkerListener {
            override fun logMarker(name: ReactMarkerConstants?, tag: String?, instanceKey: Int) {
                if (name == ReactMarkerConstants.RUN_JS_BUNDLE_END) {
                    // The marker tag is taken to be the bundle path that was added as pending.
                    BundleRuntimeState.addLoadedBundle(tag)
                    // A further bundle may still be running; the listener stays until each has ended.
                    if (BundleRuntimeState.isEveryPendingBundleLoaded()) ReactMarker.removeListener(this)
                }
            }
        }
    }

    fun loadBundle(bundlePath: String) {
        // A path already recorded as pending is skipped, so repeated calls load it only once.
        if (!BundleRuntimeState.isPendingBundle(bundlePath)) {

            HRNLogger.verboseFromCaller("load bundle $bundlePath")
            BundleRuntimeState.addPendingBundle(bundlePath)
            ReactMarker.addListener(bundleLoadedListener)
            JSBundleLoader.createFileLoader(
                bundlePath
            ).apply {
                // 0.72.6 loads a further bundle through the running instance's CatalystInstance; a
                // bundle asked for before the context exists runs once it is initialized.
                val manager = HRNReactNativeHost.obtain(Utils.getApp(), false).reactInstanceManager
                manager.currentReactContext?.let { loadScript(it.catalystInstance) }
                    ?: manager.addReactInstanceEventListener(object : ReactInstanceEventListener {
                        override fun onReactContextInitialized(context: ReactContext) {
                            // Removed first so this one-shot callback runs the script only on the
                            // first initialized context.
                            manager.removeReactInstanceEventListener(this)
                            loadScript(context.catalystInstance)
                        }
                    })
            }
        }
    }
}
