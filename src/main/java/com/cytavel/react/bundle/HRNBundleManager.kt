/*
 * Keeps bundle metadata in memory and in a local file, picks which bundle to load for an HRNUrl,
 * and downloads bundle files with retries while reporting events. A request in
 * fetchMetaAndDownload first gets a metadata list from memory, then from the cached file, and only
 * then from the network. It then chooses local and remote candidates and passes them to
 * onMetaFetchSuccess, which runs downloadBundle and, through it, realDownload. bundleList and
 * cachedBundleList are shared by all callers, refreshBundleList replaces both, and metaLock guards
 * the fill of cachedBundleList from the file.
 */
package com.cytavel.react.bundle

import android.content.Context
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.filedownload.library_filedownload.FileDownLoadManager
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.await
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.cytavel.react.HRNLogger
import com.cytavel.react.bundle.meta.BundleApiService
import com.cytavel.react.bundle.meta.BundleInfo
import com.cytavel.react.bundle.meta.BundleMetaRequest
import com.cytavel.react.bundle.state.BundleLocalStorage
import com.cytavel.react.monitor.HRNEvent
import com.cytavel.react.monitor.HRNEventReporter
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class HRNBundleManager {
    companion object {
        /**
         * Filled only by refreshBundleList after a successful network query, so it stays empty
         * until one succeeds; copy-on-write lets other coroutines iterate while it is replaced.
         */
        val bundleList: MutableList<BundleInfo> = CopyOnWriteArrayList<BundleInfo>()
        /**
         * Holds the file contents or the last refreshed list; hasLocalMatch and the file-cache
         * path of fetchBundleMeta read from it.
         */
        val cachedBundleList: MutableList<BundleInfo> = CopyOnWriteArrayList<BundleInfo>()
        private val appContext = lazy { Utils.getApp() }
        val context: Context get() = appContext.value
        /**
         * Target directory for every download; it is recomputed from the app context on each
         * access.
         */
        val bundlesDir: String get() = "${context.filesDir}/bundles"
        /**
         * Serializes the empty-check-then-fill of cachedBundleList between the init block and
         * readBundleMetaCache, so the file contents are not appended twice.
         */
        private val metaLock = Mutex()
        init {
            // Runs on first use of the companion; the file read happens on IO so that first access
            // does not block on disk.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    metaLock.withLock {
                        // Fills only when empty, so a list already set by refreshBundleList is not
                        // duplicated or overwritten by older file data.
                        if (cachedBundleList.isEmpty()) {
                            cachedBundleList.addAll(BundleLocalStorage.getMetaInfo())
                        }
                    }
                } catch (e: Exception) {
                    // A read failure only logs; the list stays empty and a later
                    // readBundleMetaCache reads the file again.
                    HRNLogger.info("load meta from file failed ${e.message}")
                }
            }
        }

        private suspend fun onMetaFetchSuccess(
            localBundleInfo: BundleInfo?,
            remoteBundleInfo: BundleInfo?,
            sceneCode: String = "",
            callback: (BundleInfo?) -> Unit = {}
        ) {
            // With a usable local file the caller gets it at once; the remote download then only
            // prepares a newer file for a later load.
            if (localBundleInfo.bundleFileExists()) {
                callback(localBundleInfo)
                if (remoteBundleInfo != null) {
                    HRNLogger.verbose("just download bundle")
                    // collect() with no action drains the flow to its end and discards every
                    // status.
                    downloadBundle(remoteBundleInfo, sceneCode).collect()
                }
            } else {
                HRNLogger.verbose("download and load bundle")
                // Here the callback waits for the download; DOWNLOADING is skipped, so it fires on
                // the terminal status, e.g. SUCCESS gives remoteBundleInfo and NO_SPACE gives
                // null.
                downloadBundle(remoteBundleInfo, sceneCode).collect { status ->
                    if (status != BundleFetchStatus.DOWNLOADING) {
                        when (status) {
                            BundleFetchStatus.SUCCESS -> callback(remoteBundleInfo)
                            BundleFetchStatus.FAILED,
                            BundleFetchStatus.CANCELED,
                            BundleFetchStatus.NO_SPACE -> callback(null)
                            else -> HRNLogger.verbose("do noting")
                        }
                    }
                }
            }
        }

        /**
         * A null or empty list empties both lists and also writes the empty list to the metadata
         * file.
         */
        private suspend fun refreshBundleList(list: List<BundleInfo>?): List<BundleInfo> {
            bundleList.clear()
            if (list?.isNotEmpty() == true) {
                bundleList.addAll(list)
            }
            cachedBundleList.clear()
            cachedBundleList.addAll(bundleList)
            BundleLocalStorage.writeMetaInfo(bundleList)
            return bundleList
        }

        private fun onMetaFetchFailed(callback: (BundleInfo?) -> Unit = {}) {
            callback(null)
        }
        
        private fun filterMatchingBundles(url: HRNUrl, list: List<BundleInfo>): List<BundleInfo> {
            // Keeps the input order, which the candidate selectors rely on: first match for local,
            // last match for remote.
            return list.filter {
                it.bundleName == url.bundle && 
                it.bizName == url.biz && 
                it.online && 
                it.isHrnVersionSupported()
            }
        }

        /**
         * Like findCandidates, but the local bundle also needs minAppVersion exactly equal to the
         * current version name. For example, with matches [A with a valid file, B without a file],
         * local is A and remote is B.
         */
        private fun selectCompatibleCandidates(hrnUrl: HRNUrl, list: List<BundleInfo>): BundleCandidates {
            val matchingBundles = filterMatchingBundles(hrnUrl, list)
            val local = matchingBundles.firstOrNull {
                it.bundleFileExists() && it.isBundleFileValid() && it.minAppVersion == AppUtils.getAppVersionName()
            }
            val remote = matchingBundles.lastOrNull()
            return BundleCandidates(local, remote)
        }

        // 根据业务和兼容性筛选bundle, 取最后一个作为remote; 如果本地文件存在且有效, 则返回local不为空
        fun findCandidates(hrnUrl: HRNUrl, bundleList: List<BundleInfo>): BundleCandidates {
            val matchingBundles = filterMatchingBundles(hrnUrl, bundleList)
            // No app-version check here, unlike selectCompatibleCandidates.
            val local = matchingBundles.firstOrNull { it.bundleFileExists() && it.isBundleFileValid() }
            val remote = matchingBundles.lastOrNull()
            return BundleCandidates(local, remote)
        }


        /**
         * Suspends until the listener reports the task's end. remainTimes counts total attempts:
         * with 2, a failure leaves remain 1 and triggers one more try, after which remain 0 stops,
         * giving two attempts.
         */
        suspend fun realDownload(bundleInfo: BundleInfo, remainTimes: Int): BundleFetchStatus {
            val status = suspendCancellableCoroutine<BundleFetchStatus> { continuation ->
                FileDownLoadManager.getInstance().setTaskPaused(bundleInfo.downloadUrl, false)
                FileDownLoadManager.getInstance().setTaskEnabled(bundleInfo.downloadUrl, true)
                FileDownLoadManager.getInstance()
                    .enqueue2(bundlesDir, bundleInfo.downloadUrl, bundleInfo.bundleFileName(), object : SimpleDownloadTaskListener() {
                        override fun onTaskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
                            HRNLogger.verbose("download end because ${cause.name}")
                            // Resumes only while the waiting coroutine is still active, so a
                            // cancelled caller is never resumed.
                            if (continuation.isActive) {
                                val status = when (cause) {
                                    EndCause.COMPLETED -> {
                                        BundleFetchStatus.SUCCESS
                                    }
                                    EndCause.PRE_ALLOCATE_FAILED -> {
                                        BundleFetchStatus.NO_SPACE
                                    }
                                    EndCause.CANCELED -> {
                                        BundleFetchStatus.CANCELED
                                    }
                                    else -> {
                                        BundleFetchStatus.FAILED
                                    }
                                }
                                continuation.resume(status)
                            }
                        }

                    }, false)
            }
            val remain = remainTimes  - 1
            HRNLogger.debug("remainTimes = $remain")
            // SUCCESS and CANCELED are never retried; only FAILED and NO_SPACE use the remaining
            // attempts.
            return if (status == BundleFetchStatus.SUCCESS || status == BundleFetchStatus.CANCELED) {
                HRNLogger.verbose("download success or canceled")
                status
            } else if (remain > 0) {
                HRNLogger.debug("try again")
                realDownload(bundleInfo, remain)
            } else {
                HRNLogger.debug("no retry times")
                status
            }
        }

        suspend fun realFetchBundleMeta(sceneCode: String): List<BundleInfo> {
            HRNLogger.verbose("realFetchBundleMeta start")
            val call = FetchManager.getInstance()
                .loadBizType(bizType = BizTypeEnum.ECOTAXI.bizType).create(
                    BundleApiService::class.java
                ).queryBundleMetas(BundleMetaRequest(null, null, "1.1.0"))
            // await can throw; only the blocking path in fetchBundleMeta catches this.
            val response = call.await()
            // A failed response reports an event and returns an empty list, leaving memory, cache
            // and file untouched.
            if (!response.isSuccess) {
                HRNLogger.info("realFetchBundleMeta failed, msg=${response.msg}, code=${response.code}")
                HRNEventReporter.reportEvent(HRNEvent.BUNDLE_QUERY_FAILED, mapOf("sceneCode" to sceneCode))
                return arrayListOf()
            }
            return refreshBundleList(response.data)
        }

        suspend fun readBundleMetaCache(): List<BundleInfo> {
            metaLock.withLock {
                if (cachedBundleList.isEmpty()) {
                    cachedBundleList.addAll(BundleLocalStorage.getMetaInfo())
                }
            }
            // Returns the live shared list, not a copy, so later refreshes change what the caller
            // holds.
            return cachedBundleList
        }

        /**
         * Reads the metadata file into the cached list again when it is empty, so that a fetch
         * after a failed page load finds what the file holds.
         */
        fun prepare(scope: CoroutineScope) {
            scope.launch(Dispatchers.IO) { readBundleMetaCache() }
        }

        fun clearBundles(scope: CoroutineScope) {
            scope.launch(Dispatchers.IO) {
                // Nothing is deleted until a network fetch has filled bundleList.
                if (bundleList.isEmpty()) {
                    return@launch
                }
                for (bundleInfo in bundleList) {
                    bundleInfo.deleteInvalidBundle()
                }
            }
        }

        /**
         * If memory or the file has data, it returns at once and starts a network refresh whose
         * result is not awaited, so the next call sees the update. For example, after a restart
         * with three entries in the file, it returns FILE_CACHE, and once the refresh succeeds the
         * next call returns MEMORY.
         */
        suspend fun fetchBundleMeta(scope: CoroutineScope, sceneCode: String): BundleList {
            var sourceType = BundleListSource.MEMORY
            var bundleInfos: List<BundleInfo>? = bundleList.takeIf { it.isNotEmpty() }
            if (bundleInfos == null) {
                bundleInfos = readBundleMetaCache()
                sourceType = BundleListSource.FILE_CACHE
            }
            if (bundleInfos.isNotEmpty()) {
                scope.async {
                    // 异步发起网络请求, 更新本地的缓存文件, 以便其他请求感知到版本变化
                    realFetchBundleMeta("ASYNC_REQUEST")
                }
            } else {
                bundleInfos = try {
                    realFetchBundleMeta(sceneCode)
                } catch (e: Exception) {
                    // Cancellation is rethrown so the caller's cancellation still propagates;
                    // every other error becomes an empty list.
                    if (e is CancellationException) throw e
                    HRNLogger.info("realFetchBundleMeta error ${e.message}")
                    arrayListOf()
                }
                sourceType = BundleListSource.REAL_TIME
            }
            return BundleList(bundleInfos, sourceType)
        }

        /**
         * A cold flow: null info emits FAILED, and an existing valid file emits SUCCESS without
         * network. Otherwise it emits DOWNLOADING, then the result of up to two attempts. The
         * reported duration covers both attempts.
         */
        fun downloadBundle(info: BundleInfo?, sceneCode: String = ""): Flow<BundleFetchStatus> = flow<BundleFetchStatus> {
            if (info == null) {
                emit(BundleFetchStatus.FAILED)
            } else if (info.bundleFileExists() && info.isBundleFileValid()) {
                HRNLogger.verbose("bundle already exists")
                emit(BundleFetchStatus.SUCCESS)
            } else {
                HRNLogger.verbose("download start")
                emit(BundleFetchStatus.DOWNLOADING)
                val start = System.currentTimeMillis()
                val result = realDownload(info, 2)
                val duration = System.currentTimeMillis() - start
                if (result == BundleFetchStatus.SUCCESS) {
                    HRNEventReporter.reportEvent(
                        HRNEvent.BUNDLE_DOWNLOAD_SUCCESS,
                        mapOf("duration" to "$duration", "sceneCode" to sceneCode)
                    )
                } else {
                    HRNEventReporter.reportEvent(HRNEvent.BUNDLE_DOWNLOAD_FAILED, mapOf("sceneCode" to sceneCode))
                }
                emit(result)
            }
        }.flowOn(Dispatchers.IO).catch {
            HRNLogger.debug("download failed ${it.message}", it)
            HRNEventReporter.reportEvent(HRNEvent.BUNDLE_DOWNLOAD_FAILED, mapOf("sceneCode" to sceneCode))
            emit(BundleFetchStatus.FAILED)
        }

        fun hasLocalMatch(hrnUrl: HRNUrl): Boolean {
            val candidates = selectCompatibleCandidates(hrnUrl, cachedBundleList)
            HRNLogger.verbose("find local match bundle = ${candidates.local != null}, bundleList.size=${bundleList.size}")
            // Also true whenever bundleList is non-empty, even if nothing in it matches this URL.
            return candidates.local != null || bundleList.isNotEmpty()
        }

        fun fetchMetaAndDownload(
            scope: CoroutineScope,
            hrnUrl: HRNUrl,
            sceneCode: String,
            callback: (BundleInfo?) -> Unit = {}
        ) {
            scope.launch {
                val (list, sourceType) = fetchBundleMeta(scope, sceneCode)
                if (list.isEmpty()) {
                    // An empty list from every source gives the callback null.
                    onMetaFetchFailed(callback)
                } else {
                    HRNLogger.verbose("use meta info from ${sourceType.name}")
                    // Only the file-cache list also requires the local bundle's minAppVersion to
                    // equal AppUtils.getAppVersionName().
                    val candidates = when (sourceType) {
                        BundleListSource.MEMORY, BundleListSource.REAL_TIME -> findCandidates(hrnUrl, list)
                        BundleListSource.FILE_CACHE -> selectCompatibleCandidates(hrnUrl, list)
                    }
                    onMetaFetchSuccess(candidates.local, candidates.remote, sceneCode, callback)
                    // Runs only after onMetaFetchSuccess returns, which is after any download it
                    // collected has finished.
                    clearBundles(scope)
                }
            }
        }
    }
}
