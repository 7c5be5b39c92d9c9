package com.cytavel.filedownload.library_filedownload.queue

import com.cytavel.filedownload.library_filedownload.listener.HBDownloadTaskListener1
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import java.util.concurrent.CopyOnWriteArrayList

/** How a task came into the queue. */
enum class TaskType { NORMAL, NETWORK_CHANGE_RESUME }

/** Whether a task runs in the serial queue or in parallel. */
enum class TaskMode { PARALLEL, SERIAL }

/**
 * What the queue controller keeps for one download task: its listeners, its times, how it came in
 * and ran, how it ended, and its state as the queue listener last saw it.
 */
class TaskInfo {
    var listener: CopyOnWriteArrayList<HBDownloadTaskListener1> = CopyOnWriteArrayList()
    var taskType: TaskType = TaskType.NORMAL
    var taskMode: TaskMode = TaskMode.PARALLEL
    var enqueueTime: Long? = null
    var startTime: Long? = null
    var endTime: Long? = null
    var endCause: EndCause? = null
    private var status: StatusUtil.Status = StatusUtil.Status.UNKNOWN
    private var paused = false
    private var enabled = true

    fun getStatus(): StatusUtil.Status = status

    fun setStatus(status: StatusUtil.Status) {
        this.status = status
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
