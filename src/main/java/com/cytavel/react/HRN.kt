/*
 * Serves as the entry point that forwards preload requests to HRNPreAction and readiness checks to
 * HRNBundleManager. On first access, the object registers a ReactMarker listener that logs each
 * marker's name and tag at verbose level.
 */
package com.cytavel.react

import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.cytavel.react.bundle.HRNBundleManager
import com.cytavel.react.bundle.HRNUrl
import kotlinx.coroutines.CoroutineScope

object HRN {

    /** The callers reach the engine as HRN.instance. */
    val instance: HRN get() = this

    /**
     * Built on first use, which is the addListener call in the init block.
     */
    private val engineEventListener: ReactMarker.MarkerListener by lazy {
        ReactMarker.MarkerListener { name: ReactMarkerConstants?, tag: String?, instanceKey: Int ->
            logMarker(name, tag, instanceKey)
        }
    }

    init {
        ReactMarker.addListener(engineEventListener)
    }

    /**
     * The instance key is accepted but not logged.
     */
    private fun logMarker(name: ReactMarkerConstants?, tag: String?, _instanceKey: Int) {
        HRNLogger.verboseFromCaller("name=${name?.name}, tag=$tag", ReactMarker::class.java)
    }

    /**
     * 预加载
     */
    fun preload() {
        HRNPreAction.createReactContextOnUiThread()
    }

    /**
     * 打开对应的场景前预加载
     */
    fun preloadForScene(scope: CoroutineScope, sceneCode: String) {
        HRNPreAction.preDownloadOrPreLoad(scope, sceneCode)
    }

    /**
     * Whether the page's bundle can be had without waiting on the network.
     */
    fun isReady(hrnUrl: HRNUrl): Boolean = HRNBundleManager.hasLocalMatch(hrnUrl)
}
