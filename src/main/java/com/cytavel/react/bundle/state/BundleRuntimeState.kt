/*
 * Records in memory which bundle names are awaited and which have loaded, never adding duplicates
 * or removing names, and answers lookups by substring or by the version-stripped name from the
 * path pattern.
 */
package com.cytavel.react.bundle.state

import com.cytavel.react.bundle.HRNUrl
import java.util.concurrent.CopyOnWriteArrayList

object BundleRuntimeState {

  private val loadedBundleNames = CopyOnWriteArrayList<String>()
  private val pendingBundleNames = CopyOnWriteArrayList<String>()

  /**
   * 用于从 bundle 路径中提取 bundle name（不含版本号），例如:
   * /data/data/.../hrn/hrn_orderride_1.2.0 → hrn_orderride
   * jsbundle://hrn_orderride_1.2.0 → hrn_orderride
   */
  val bundlePathPattern = Regex(""".*/(hrn.+)_(\d+\.\d+\.\d+)""")

  /**
   * Yields an empty string when there is no match, such as a name without a slash or a three-part
   * version.
   */
  private fun extractBundleName(path: String): String {
    return bundlePathPattern.find(path)?.groupValues?.getOrElse(1) { "" } ?: ""
  }

  fun addPendingBundle(bundleName: String?) {
    bundleName ?: return
    if (!pendingBundleNames.contains(bundleName)) {
      pendingBundleNames.add(bundleName)
    }
  }

  fun isLoadedBundleUrl(url: HRNUrl): Boolean {
    return loadedBundleNames.any { it.contains(url.cacheKey) }
  }

  fun addLoadedBundle(bundleName: String?) {
    bundleName ?: return
    if (!loadedBundleNames.contains(bundleName)) {
      loadedBundleNames.add(bundleName)
    }
  }

  /**
   * Returns true when nothing is pending, because all on an empty list is true.
   */
  fun isEveryPendingBundleLoaded(): Boolean = pendingBundleNames.all { loadedBundleNames.contains(it) }

  fun isPendingBundle(bundleName: String): Boolean {
    return pendingBundleNames.any {
      // The empty check matters because every string contains the empty string, so an unmatched
      // path would otherwise match every name.
      it.contains(bundleName) || extractBundleName(bundleName).let { n -> n.isNotEmpty() && it.contains(n) }
    }
  }

  fun isLoadedBundle(bundleName: String): Boolean {
    return loadedBundleNames.any {
      it.contains(bundleName) || extractBundleName(bundleName).let { n -> n.isNotEmpty() && it.contains(n) }
    }
  }

}
