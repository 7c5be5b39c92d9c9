/*
 * Drives one React Native screen's container lifecycle through HRNLifecycleStore. onCreate
 * allocates a container id, records the init start and starts platform init before super.onCreate.
 * It then marks a warm start and signals ready at once if a React context already exists, or else
 * waits for the instance listener. Pause reports metrics and applies pending TTI, resume starts
 * FPS tracking, and destroy unregisters the listener and recycles the id.
 */
package com.cytavel.react

import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactInstanceEventListener
import com.cytavel.react.monitor.perf.HRNMetricsTracker
import com.cytavel.react.platform.monitor.HRNLifecycleStore
import com.cytavel.react.render.HRNPreRenderActivityDelegate

class HRNActivity : ReactActivity() {

  private lateinit var metricsTracker: HRNMetricsTracker

  private var containerId: String = ""

  /**
   * The listener reads containerId only when it fires, so it uses the id that onCreate allocated.
   */
  private val reactInstanceEventListener: ReactInstanceEventListener by lazy {
    ReactInstanceEventListener { context ->
      HRNLifecycleStore.triggerContainerReady(containerId)
    }
  }

  override fun createReactActivityDelegate(): ReactActivityDelegate {
    return HRNPreRenderActivityDelegate(this, mainComponentName)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    containerId = HRNLifecycleStore.allocContainerId()
    HRNLifecycleStore.markContainerInitStart(System.currentTimeMillis())
    HRNLifecycleStore.startPlatformInitIfNeeded()
    HRNLogger.logDebug("[HRNActivity] onCreate, containerInitStart=${HRNLifecycleStore.getContainerInitStartMs()}")
    super.onCreate(savedInstanceState)

    // Built after super.onCreate; onPause and onResume use it, so it must exist before they run.
    metricsTracker = HRNMetricsTracker(reactInstanceManager)
    metricsTracker.trackContainerStart(this)

    if (reactInstanceManager.currentReactContext != null) {
      HRNLifecycleStore.markWarmStart(true)
      HRNLifecycleStore.triggerContainerReady(containerId)
      HRNLogger.logDebug("[HRNActivity] onCreate with warm engine")
    } else {
      reactInstanceManager.addReactInstanceEventListener(reactInstanceEventListener)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    reactInstanceManager.removeReactInstanceEventListener(reactInstanceEventListener)

    HRNLifecycleStore.recycle(containerId)
  }

  override fun onPause() {
    super.onPause()
    metricsTracker.reportMetrics()
    HRNLifecycleStore.applyPendingTti(containerId)
  }

  override fun onResume() {
    super.onResume()
    metricsTracker.startFpsTracking(this)
  }
}
