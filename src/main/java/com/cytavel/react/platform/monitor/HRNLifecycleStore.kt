package com.cytavel.react.platform.monitor

import com.cytavel.react.HRNLogger
import com.cytavel.react.HRNPreAction
import com.cytavel.react.HRNReactNativeHost
import com.cytavel.react.monitor.perf.MetricsReporter
import com.blankj.utilcode.util.Utils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Lifecycle times of the HRN containers: each container gets an id when it is created, its TTI
 * (init start to engine ready) is held until the page pauses and then reported once.
 */
object HRNLifecycleStore {

  private val containerCounter = AtomicInteger()
  private val pendingTti = ConcurrentHashMap<String, Long>()

  @Volatile
  private var containerInitStartMs = 0L

  @Volatile
  private var warmStart = false

  fun allocContainerId(): String = "hrn_container_${containerCounter.incrementAndGet()}"

  fun markContainerInitStart(timeMs: Long) {
    containerInitStartMs = timeMs
    warmStart = false
  }

  fun getContainerInitStartMs(): Long = containerInitStartMs

  fun markWarmStart(warm: Boolean) {
    warmStart = warm
  }

  /**
   * Starts creating the release engine's context, unless it is already being created.
   */
  fun startPlatformInitIfNeeded() {
    val manager = HRNReactNativeHost.obtain(Utils.getApp(), false).reactInstanceManager
    if (!manager.hasStartedCreatingInitialContext()) {
      HRNPreAction.createReactContextOnUiThread()
    }
  }

  /**
   * Only the first ready of a container counts; a start time of 0 means none was marked.
   */
  fun triggerContainerReady(containerId: String) {
    val start = containerInitStartMs
    if (start <= 0) return
    pendingTti.putIfAbsent(containerId, System.currentTimeMillis() - start)
  }

  fun applyPendingTti(containerId: String) {
    val tti = pendingTti.remove(containerId) ?: return
    HRNLogger.logDebug("[HRNLifecycleStore] $containerId tti=$tti, warmStart=$warmStart")
    MetricsReporter.reportTti(tti.toDouble())
  }

  fun recycle(containerId: String) {
    pendingTti.remove(containerId)
  }
}
