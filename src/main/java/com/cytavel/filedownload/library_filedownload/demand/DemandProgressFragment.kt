/*
 * Progress dialog that starts one download and shows its percentage. startDownload hands the
 * fragment's own listener to FileDownLoadManager.enqueue2, where it drives the status text. It
 * also registers the caller's listener with DownloadTaskQueueController under the same url. The
 * url and caller listener are kept so onDismiss can unregister both listeners. Views are cached in
 * viewCache2, which replaces the base cache through the overridden lookup and clear methods.
 */
package com.cytavel.filedownload.library_filedownload.demand

import android.content.DialogInterface
import android.view.View
import com.cytavel.filedownload.library_filedownload.FileDownLoadManager
import com.cytavel.filedownload.library_filedownload.listener.HBDownloadTaskListener1
import com.cytavel.filedownload.library_filedownload.queue.DownloadQueueConfigManager
import com.cytavel.filedownload.library_filedownload.queue.DownloadTaskQueueController
import com.cytavel.filedownload.library_filedownload.utils.DownloadQueueUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist

/**
 * 需求模式进度对话框
 * 用于需求模式下的文件下载进度展示
 */
class DemandProgressFragment : BaseProgressFragment() {
    private val viewCache2 = mutableMapOf<Int, View>()
    var url: String? = null
    private var callerListener: HBDownloadTaskListener1? = null

    /**
     * Progress listener owned by the fragment; only progress and end events update the status
     * text, and any exception from the view update is printed and ignored.
     */
    val listener = object : HBDownloadTaskListener1() {
        override fun onTaskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
        }

        override fun onConnected(
            task: DownloadTask, blockIndex: Int, currentOffset: Long, totalLength: Long
        ) {
        }

        override fun onProgress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
            try {
                val status = StatusUtil.getStatus(task)
                if (status == StatusUtil.Status.COMPLETED) {
                    setStatus("100%")
                } else {
                    val percentage = DownloadQueueUtils.formatPercent(currentOffset, totalLength)
                    setStatus(percentage)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onResumeFailed(task: DownloadTask, cause: ResumeFailedCause) {
        }

        override fun onTaskEnd(
            task: DownloadTask, cause: EndCause, e: Exception?, model: Listener1Assist.Listener1Model
        ) {
            try {
                // Other end causes, such as an error or a cancel, leave the last shown percentage
                // in place.
                if (cause == EndCause.COMPLETED) {
                    setStatus("100%")
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    override fun findViewCached(id: Int): View? {
        return viewCache2.getOrPut(id) {
            view?.findViewById<View>(id) ?: return null
        }
    }

    fun startDownloadByUrl(url: String, listener: HBDownloadTaskListener1) {
        // Returns without starting anything when no configured task matches the url, or when its
        // name or parent directory is null; the full file path, not parentDir itself, is then
        // passed as the parent path.
        val taskItem = DownloadQueueConfigManager.findByUrl(url) ?: return
        taskItem.name ?: return
        taskItem.parentDir ?: return
        startDownload(
            url, DownloadQueueUtils.getFullFilePath(taskItem),
            taskItem.name!!, listener
        )
    }

    fun startDownload(
        url: String,
        parentPath: String,
        fileName: String,
        listener: HBDownloadTaskListener1
    ) {
        // Here this.listener is the fragment's progress listener, while the parameter listener,
        // which shadows it, is the caller's and goes to the queue controller.
        FileDownLoadManager.getInstance()
            .enqueue2(parentPath, url, fileName, this.listener)
        DownloadTaskQueueController.addListener(url, listener)
        callerListener = listener
        this.url = url
    }

    override fun clearViewCache() {
        viewCache2.clear()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * If startDownload never ran, url and callerListener are still null and are passed on as null.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        DownloadTaskQueueController.removeListener(url, listener)
        DownloadTaskQueueController.removeListener(url, callerListener)
    }
}
