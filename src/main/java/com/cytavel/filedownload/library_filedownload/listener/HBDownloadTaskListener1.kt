package com.cytavel.filedownload.library_filedownload.listener

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist

/**
 * A task listener of the download queue: the queue hands each task's callbacks to every listener
 * registered for it. The library's five callbacks come here as onTaskStart, onResumeFailed,
 * onConnected, onProgress and onTaskEnd, which a listener overrides as it needs.
 */
abstract class HBDownloadTaskListener1 : DownloadListener1() {
    open fun onTaskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {}

    open fun onResumeFailed(task: DownloadTask, cause: ResumeFailedCause) {}

    open fun onConnected(task: DownloadTask, blockIndex: Int, currentOffset: Long, totalLength: Long) {}

    open fun onProgress(task: DownloadTask, currentOffset: Long, totalLength: Long) {}

    open fun onTaskEnd(task: DownloadTask, cause: EndCause, e: Exception?, model: Listener1Assist.Listener1Model) {}

    override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) = onTaskStart(task, model)

    override fun retry(task: DownloadTask, cause: ResumeFailedCause) = onResumeFailed(task, cause)

    override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) =
        onConnected(task, blockCount, currentOffset, totalLength)

    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) =
        onProgress(task, currentOffset, totalLength)

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) =
        onTaskEnd(task, cause, realCause, model)
}
