package com.cytavel.filedownload.library_filedownload.queue

import com.cytavel.filedownload.library_filedownload.utils.FileDownloadTracker
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist

/**
 * The queue's own listener on every task it starts: it keeps each task's times, state and end
 * cause, reports the outcome, hands every callback on to the listeners registered for the task,
 * and once all tasks of the round have ended schedules the queue's restart check.
 */
class HBQueueListener : DownloadListener1() {
    private fun listeners(task: DownloadTask) = DownloadTaskQueueController.getTaskInfo(task).listener

    override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
        DownloadTaskQueueController.setTaskStartTime(task, System.currentTimeMillis())
        DownloadTaskQueueController.getTaskInfo(task).setStatus(StatusUtil.Status.RUNNING)
        DownloadTaskQueueController.logTaskMessage(task, "taskStart")
        listeners(task).forEach { it.taskStart(task, model) }
    }

    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
        listeners(task).forEach { it.retry(task, cause) }
    }

    override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
        listeners(task).forEach { it.connected(task, blockCount, currentOffset, totalLength) }
    }

    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
        listeners(task).forEach { it.progress(task, currentOffset, totalLength) }
    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
        val info = DownloadTaskQueueController.getTaskInfo(task)
        val endTime = System.currentTimeMillis()
        DownloadTaskQueueController.setTaskEndTime(task, endTime)
        DownloadTaskQueueController.setEndCause(task, cause)
        info.setStatus(if (cause == EndCause.COMPLETED) StatusUtil.Status.COMPLETED else StatusUtil.Status.IDLE)
        DownloadTaskQueueController.logTaskMessage(task, "taskEnd cause=$cause")
        if (DownloadTaskQueueController.isCompleted(cause)) {
            FileDownloadTracker.trackInfo(task)
        } else {
            FileDownloadTracker.trackException(task, cause, realCause, info.startTime ?: endTime)
        }
        listeners(task).forEach { it.taskEnd(task, cause, realCause, model) }
        DownloadTaskQueueController.pendingTasks.add(task)
        DownloadTaskQueueController.scheduleRestart()
    }
}
