/*
 * Warms React Native up ahead of use in two ways: one entry point builds a React context in the
 * background, posted to the UI thread, and the other fetches bundle metadata for a scene code.
 * Inside a launched coroutine, the metadata is grouped by biz and bundle name and candidates are
 * chosen per group. Local candidates flagged for preload are then loaded through the engine
 * loader. Remote candidates get deleteInvalidBundle, and those still missing on disk and flagged
 * for pre-download are queued for download into the bundles directory, in that order.
 */
package com.cytavel.react

import com.blankj.utilcode.util.Utils
import com.facebook.react.bridge.UiThreadUtil
import com.cytavel.filedownload.library_filedownload.FileDownLoadManager
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.cytavel.react.bundle.BundleCandidates
import com.cytavel.react.bundle.BundleEngineLoader
import com.cytavel.react.bundle.HRNBundleManager
import com.cytavel.react.bundle.HRNUrl
import com.cytavel.react.bundle.SimpleDownloadTaskListener
import com.cytavel.react.bundle.bundleFileExists
import com.cytavel.react.bundle.bundleFileName
import com.cytavel.react.bundle.bundleFilePath
import com.cytavel.react.bundle.deleteInvalidBundle
import com.cytavel.react.bundle.meta.BundleInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object HRNPreAction {
    /**
     * 在UI线程中，创建一个后台运行的ReactContext
     */
    fun createReactContextOnUiThread() {
        HRNLogger.verboseWithThrowable("createReactContextInBackground")
        // The instance manager's background context creation is posted here because it expects to
        // be started from the UI thread.
        UiThreadUtil.runOnUiThread(
                Runnable { createContextInBackground() }
        )
    }

    private fun createContextInBackground() {
        val app = Utils.getApp()
        val instanceManager = HRNReactNativeHost.obtain(app, false).reactInstanceManager
        instanceManager.createReactContextInBackground()
    }

    fun preDownloadOrPreLoad(scope: CoroutineScope, sceneCode: String) {
        scope.launch {
            val result = HRNBundleManager.fetchBundleMeta(sceneCode = sceneCode,
                    scope = scope)
            val dataList = result.data
            // With no metadata entries, the coroutine ends without preloading, deleting or
            // downloading anything.
            if (dataList.isEmpty()) {
                return@launch
            }

            // 按 bizName + bundleName 组织到对应的 HRNUrl 中
            val bundles = dataList.groupBy { HRNUrl(it.bizName, it.bundleName, "") }

            //筛选本地最新的bundle
            val candidates = mutableMapOf<HRNUrl, BundleCandidates>()
            // Keys are HRNUrl values with an empty third argument, so entries sharing biz and
            // bundle name fall into one group; two versions of one bundle give a single key with a
            // two-item list.
            bundles.forEach {
                candidates[it.key] = HRNBundleManager.findCandidates(it.key, it.value)
            }

            //preload
            candidates.forEach { entry ->
                entry.value.local?.takeIf { it.needPreLoad }?.let {
                    preload(it.bundleFilePath())
                }
            }

            //删除非线上的bundle
            val remotes = mutableListOf<BundleInfo>()
            candidates.forEach { entry ->
                entry.value.remote?.let {
                    remotes.add(it)
                }
            }

            // Deletion runs before the existence check below, so a file removed here counts as
            // missing and is queued again if flagged.
            remotes.forEach {
                it.deleteInvalidBundle()
            }

            val preDownloadList = remotes.filter {
                !it.bundleFileExists() && it.needPreDownload
            }

            HRNLogger.verboseWithThrowable("pre download candidates: ${preDownloadList.joinToString { it.bundleFileName() }}")
            preDownloadList.forEach {
                HRNLogger.verboseWithThrowable("start pre-download bundles, ${it.bundleFileName()}")
                // Each enqueue returns at once; the listener only logs how the task ended, and
                // nothing retries on failure.
                FileDownLoadManager.getInstance().enqueue(
                    HRNBundleManager.bundlesDir, it.downloadUrl, it.bundleFileName(), object :
                        SimpleDownloadTaskListener() {
                        override fun onTaskEnd(
                            task: DownloadTask,
                            cause: EndCause,
                            realCause: Exception?,
                            model: Listener1Assist.Listener1Model
                        ) {
                            HRNLogger.verboseWithThrowable("${task.url}, cause = ${cause.name}, realCause = ${realCause?.message}")
                        }
                    }, true
                )
            }
        }
    }

    /**
     * Logs the path, then hands it straight to the engine loader.
     */
    private fun preload(filePath: String) {
        HRNLogger.verboseWithThrowable("preload $filePath")
        BundleEngineLoader.loadBundle(filePath)
    }
}
