/*
 * Runs queued file downloads in a started, non-bindable service. Each start intent can replay the
 * requests stored locally and then a serialized list of new requests. Every request goes through
 * handleRequest, which first reconciles the matching database record, then finds or creates a
 * DownloadTask in taskMap by the request's unique id, and finally submits it to the shared
 * executor or cancels it. taskMap and the executor live as long as the service, so a task created
 * by one start command is reused by later ones.
 */
package com.cytavel.filemanager.download.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.filemanager.download.DownloadExecutor
import com.cytavel.filemanager.download.DownloadStatus
import com.cytavel.filemanager.download.DownloadTask
import com.cytavel.filemanager.download.database.DownloadDatabase
import com.cytavel.filemanager.download.entity.DownloadRequestInfo

import java.io.File
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

/**
 * Pool sizing example: with 8 processors corePoolSize is max(3, 4) = 4 and maxPoolSize is 8, and
 * with 2 processors they are 3 and 6.
 */
class DownLoadService : Service() {

    /** 线程空闲存活时间 */
    private val keepAliveTime: Long = 0

    /** cpu核心数 */
    private val processorCount = Runtime.getRuntime().availableProcessors()

    /** 线程池核心数 */
    private val corePoolSize = Math.max(3, processorCount / 2)

    /** 线程池最大线程数 */
    private val maxPoolSize = corePoolSize * 2

    /** 下载任务缓存map */
    private val taskMap = HashMap<String, DownloadTask>()
    /** 下载线程池 */
    private val executor = DownloadExecutor(
        corePoolSize,
        maxPoolSize,
        keepAliveTime,
        TimeUnit.MILLISECONDS,
        LinkedBlockingDeque<Runnable>()
    )

    /** 是否可以处理新的启动请求（处理中时为false） */
    private var continueProgress = true

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the pool when the service ends, so tasks are only accepted while the service is
        // alive.
        executor.shutdown()
    }

    /**
     * Handles local requests before the intent's queue, and skips all work if continueProgress is
     * already false. Both the flag reset and the return value leave the restart policy to the base
     * Service.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        if (continueProgress) {
            continueProgress = false
            //下载未完成
            if (intent?.getBooleanExtra("EXTRA_CONTINUE_DOWNLOAD", false) == true) {
                for (info in DownloadRequestInfo.getLocalRequestList(this)) {
                    handleRequest(info)
                }
            }
            // Only an ArrayList extra is used; a missing or differently typed extra adds no
            // requests.
            intent?.getSerializableExtra("EXTRA_DOWNLOAD_QUEUE").let {
                if (it is ArrayList<*>) {
                    val requestQueue = it as ArrayList<DownloadRequestInfo>
                    requestQueue.forEach { requestInfo ->
                        handleRequest(requestInfo)
                    }
                }
            }
            continueProgress = true
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Checks the database before the task cache. A completed record whose file still exists only
     * rebroadcasts the stored record to its action and returns, so no task is created or run.
     */
    private fun handleRequest(requestInfo: DownloadRequestInfo) {

        val manager = DownloadDatabase
        //查询下载记录缓存
        val cacheInfo =
            manager.getDatabase(this).getDownloadDao()
                .findByBusinessTypeAndUniqueId(requestInfo.businessType, requestInfo.getUniqueId()).firstOrNull()

        cacheInfo?.let {
            //已下载
            if (it.statusCode == DownloadStatus.StatusComplete.statusCode) {
                if (File(it.targetFile).exists()) {
                    //文件已存在，直接通知修改进度
                    val intent = Intent(it.action)
                    intent.putExtra("EXTRA_DOWNLOAD_FILE", it)
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                    return
                } else {
                    //文件已删除
                    manager.getDatabase(this).getDownloadDao().delete(it)
                }
            } else if (it.statusCode == DownloadStatus.StatusLoading.statusCode) {
                // A record stored as loading is saved back as prepare before its task is looked up
                // and scheduled.
                it.statusCode = DownloadStatus.StatusPrepare.statusCode
                manager.getDatabase(this).getDownloadDao().update(it)
            }
        }

        //从缓存中获取下载任务并执行
        var downloadTask = taskMap[requestInfo.getUniqueId()]
        // With no cached task, one is created and cached only when requestStatus is 0; any other
        // status leaves downloadTask null, so nothing runs or is cancelled.
        if (downloadTask == null) { //缓存为空
            //添加执行新下载任务
            if (requestInfo.requestStatus == 0) {
                downloadTask = DownloadTask(this, requestInfo)
                taskMap[requestInfo.getUniqueId()] = downloadTask
            }
        } else {
            //已开启任务时判断状态
            val statusCode = downloadTask.downloadInfo.statusCode
            val complete = statusCode == DownloadStatus.StatusComplete.statusCode
            val loading = statusCode == DownloadStatus.StatusLoading.statusCode
            var fail = statusCode == DownloadStatus.StatusFail.statusCode
            // A cached task that is complete, loading or failed, and whose target file no longer
            // exists, is cancelled and replaced by a fresh task built from the new request. In any
            // other state, the cached task is kept as is.
            if (complete || loading || fail){
                //文件被删除，重新执行下载任务
                val file = File(downloadTask.downloadInfo.targetFile)
                if (!file.exists()){
                    downloadTask.cancel()
                    taskMap.remove(requestInfo.getUniqueId())
                    downloadTask = DownloadTask(this, requestInfo)
                    taskMap[requestInfo.getUniqueId()] = downloadTask
                }
            }
        }
        // requestStatus 0 submits the task, even if it is a cached one; any other value cancels
        // it.
        if (downloadTask != null){
            //判断是否取消该任务
            if (requestInfo.requestStatus == 0){
                //添加执行任务
                executor.execute(downloadTask)
            } else {
                //取消该任务
                downloadTask.cancel()
            }
        }
    }
}
