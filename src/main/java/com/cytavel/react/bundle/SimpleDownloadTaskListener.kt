/*
 * Gives empty bodies for the connected, progress, retry and taskStart callbacks of
 * HBDownloadTaskListener1. A subclass then overrides only the callbacks it cares about.
 */
package com.cytavel.react.bundle

import com.cytavel.filedownload.library_filedownload.listener.HBDownloadTaskListener1
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist

abstract class SimpleDownloadTaskListener : HBDownloadTaskListener1(){
    override fun connected(
        task: DownloadTask,
        blockCount: Int,
        currentOffset: Long,
        totalLength: Long
    ) {

    }

    /**
     * Progress is dropped here. Override this to report currentOffset against totalLength.
     */
    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {

    }

    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {

    }

    override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {

    }

}
