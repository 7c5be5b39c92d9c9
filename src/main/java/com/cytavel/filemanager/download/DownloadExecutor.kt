/*
 * Runs DownloadTask runnables on a thread pool. startTask queues a task only if its status is
 * prepare, fail or pause, so a task that is loading or complete is logged and not queued again.
 */
package com.cytavel.filemanager.download

import android.util.Log
import java.util.concurrent.BlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class DownloadExecutor(
        corePoolSize: Int,
        maximumPoolSize: Int,
        keepAliveTime: Long,
        unit: TimeUnit,
        workQueue: BlockingDeque<Runnable>
) : ThreadPoolExecutor(
        corePoolSize,
        maximumPoolSize,
        keepAliveTime,
        unit,
        workQueue
) {
    /**
     * The status is read once here, before execute.
     */
    fun startTask(task: DownloadTask) {
        val statusCode = task.downloadInfo.statusCode
        if (statusCode == DownloadStatus.StatusPrepare.statusCode || statusCode == DownloadStatus.StatusFail.statusCode || statusCode == DownloadStatus.StatusPause.statusCode) {
            execute(task)
        } else {
            Log.e("fileDownload", "文件状态不正确 statusCode:$statusCode")
        }
    }


}
