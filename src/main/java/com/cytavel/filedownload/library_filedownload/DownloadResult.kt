/*
 * Wraps a task's end cause so callers can tell completion apart from ending because the same task
 * or its file was busy.
 */
package com.cytavel.filedownload.library_filedownload

import com.liulishuo.okdownload.core.cause.EndCause

data class DownloadResult(private val cause: EndCause) {
    fun isCompleted(): Boolean {
        return cause == EndCause.COMPLETED
    }

    fun isBusy(): Boolean {
        return cause == EndCause.SAME_TASK_BUSY || cause == EndCause.FILE_BUSY
    }

     fun getResultCause(): EndCause {
        return cause
    }
}
