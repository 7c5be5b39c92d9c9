/*
 * Builds OkDownload tasks from URLs, folders and file names, and hands them to
 * DownloadTaskQueueController. That controller holds the known tasks, their per-task info, and a
 * shared concurrency counter that some paths use as a rising priority. When the singleton is
 * created, it also installs an OkDownload instance with a custom file strategy. URL-based calls
 * find a known task and then flip its enabled or paused flag, cancel it, re-enqueue it, or queue a
 * copy at a higher priority. trackEvent reports a task's state, cost, file size and Wi-Fi state
 * through HiUBT.
 */
package com.cytavel.filedownload.library_filedownload

import android.content.Context
import android.net.ConnectivityManager

import com.blankj.utilcode.util.Utils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.filedownload.library_filedownload.listener.HBDownloadTaskListener1
import com.cytavel.filedownload.library_filedownload.queue.DownloadQueueConfigManager
import com.cytavel.filedownload.library_filedownload.queue.DownloadTaskQueueController
import com.cytavel.filedownload.library_filedownload.queue.PriorityType
import com.cytavel.filedownload.library_filedownload.utils.FileDownloadTracker
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.cytavel.okdownload.core.file.CustomProcessFileStrategy

import java.io.File

class FileDownLoadManager private constructor() {

    /**
     * The holder is initialized once, on first access, under JVM class initialization, so the
     * manager and the OkDownload setup are created together exactly once.
     */
    private object SingletonHolder {
        /**
         * Because of also, OkDownload is configured right after the manager is constructed;
         * Utils.getApp() must already return the application at that point.
         */
        private val instance = FileDownLoadManager().also {
            OkDownload.setSingletonInstance(
                OkDownload.Builder(Utils.getApp())
                    .processFileStrategy(CustomProcessFileStrategy())
                    .build()
            )
        }

        fun getInstance(): FileDownLoadManager {
            return instance
        }
    }

    companion object {
        /**
         * This is set when the outer class initializes, so touching any companion member also
         * builds the singleton and installs the OkDownload instance.
         */
        private val INSTANCE = SingletonHolder.getInstance()
        /**
         * trackEvent fills this lazily from OkDownload's context unless it was set beforehand.
         */
        private var connectivityManager: ConnectivityManager? = null
        fun getInstance(): FileDownLoadManager {
            return INSTANCE
        }

        fun setConnectivityManager(connectivityManager: ConnectivityManager?) {
            this.connectivityManager = connectivityManager
        }

        fun getConnectivityManager(): ConnectivityManager? {
            return connectivityManager
        }

        /**
         * Builds and sends one filedownload_trace event per call; cost is forwarded exactly as
         * given.
         */
        fun trackEvent(taskState: String, cost: Long, task: DownloadTask) {
            val event = BasePointUbtEvent("filedownload_trace", "platform")
            // The manager is fetched once and kept for later events.
            if (getConnectivityManager() == null) {
                setConnectivityManager(OkDownload.with().context().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            }
            // "0" means the network is not Wi-Fi and "1" means Wi-Fi, as judged by OkDownload's
            // Util.
            event.putParam(
                "taskWifiState",
                if (Util.isNetworkNotOnWifiType(getConnectivityManager())) "0" else "1"
            )
            event.putParam("taskUrl", task.url)
            // When task.file is null, toString() on the null length gives the string "null" rather
            // than failing.
            event.putParam("taskFileSize", task.file?.length().toString())
            event.putParam("taskState", taskState)
            event.putParam("taskCost", cost.toString())
            // Passes null as the name when the task has no file yet.
            event.putParam("targetFileName", task.file?.name)
            HiUBT.getInstance().track(event)
        }

        // Applies the parallel download count from the A/B test when the experiment version matches
        fun configure(): FileDownLoadManager {
            // The result is fetched on every call; when the version does not match, the
            // dispatcher's parallel count stays as it was.
            val result: AbTestResult = CytaVelAbTest.getInstance().getAbTestResult(Utils.getApp(), "202406051426148410", "202406051426161351")
            if (result.versionID == "202406051426161852") {
                // A missing or empty parallelNum falls back to 2, and "4" lets four tasks run at
                // once; a non-numeric value throws from toInt().
                DownloadDispatcher.setMaxParallelRunningCount(
                    if (result.versionArgs?.get("parallelNum").isNullOrEmpty()) 2
                    else result.versionArgs?.get("parallelNum")?.toInt() ?: 2
                )
            }
            // Returns the same singleton either way, so configure can be chained before an enqueue
            // call.
            return getInstance()
        }
    }

    /**
     * Single-file shortcut with passIfAlreadyCompleted turned on.
     */
    fun enqueue(
        parentFile: String,
        url: String,
        fileName: String?,
        listener: HBDownloadTaskListener1?
    ) {
        enqueue(parentFile, url, fileName, listener, true)
    }

    fun enqueue(
        parentFile: String, url: String, fileName: String?,
        listener: HBDownloadTaskListener1?, readBufferEnabled: Boolean?
    ) {
        // Each task uses one connection. Its priority comes from the queue config for this URL, or
        // 0 if none is found, and a null fileName is derived from the URL.
        val task = DownloadTask.Builder(
            url,
            File(parentFile)
        )
            .setConnectionCount(1)
            .setPriority(DownloadQueueConfigManager.findByUrl(url)?.priority ?: 0)
            .setFilename(fileName ?: FileDownloadUtils.generateFileName(url))
            .setPassIfAlreadyCompleted(
                readBufferEnabled ?: true
            )
            .setMinIntervalMillisCallbackProcess(DownloadTaskQueueController.getMaxTasks() * 3)
            .build()
        DownloadTaskQueueController.enqueueTasks(mutableListOf(task), listener)
    }
    fun enqueue(
        parentFile: Array<String>,
        urlArrays: Array<String>,
        fileNames: Array<String?>,
        listener: HBDownloadTaskListener1?
    ) {
        enqueue(parentFile, urlArrays, fileNames, listener, true)
    }

    /**
     * parentFile and fileNames are read by the same index as urlArrays, so they must be at least
     * as long or indexing throws. Unlike the single-file version, this one sets no callback
     * interval.
     */
    fun enqueue(
        parentFile: Array<String>,
        urlArrays: Array<String>,
        fileNames: Array<String?>,
        listener: HBDownloadTaskListener1?,
        readBufferEnabled: Boolean?
    ) {
        val tasks = mutableListOf<DownloadTask>()
        urlArrays.forEachIndexed { index, s ->
            tasks.add(
                DownloadTask.Builder(
                    s,
                    File(parentFile[index])
                )
                    .setConnectionCount(1)
                    .setPassIfAlreadyCompleted(readBufferEnabled ?: true)
                    .setPriority(DownloadQueueConfigManager.findByUrl(s)?.priority ?: 0)
                    .setFilename(fileNames[index] ?: FileDownloadUtils.generateFileName(s))
                    .build())
        }
        // All tasks reach the controller in one call and share the listener.
        DownloadTaskQueueController.enqueueTasks(tasks, listener)
    }

    /**
     * Does nothing when the controller knows no task for the URL; setTaskPaused by URL behaves the
     * same way.
     */
    fun setTaskEnabled(url: String, enabled: Boolean) {
        DownloadTaskQueueController.findTaskByUrl(url)?.let {
            setTaskEnabled(it, enabled)
        }
    }

    fun setTaskPaused(url: String, paused: Boolean) {
        DownloadTaskQueueController.findTaskByUrl(url)?.let {
            setTaskPaused(it, paused)
        }
    }

    /**
     * Changes only the paused flag in the controller's per-task info, not the OkDownload task
     * itself.
     */
    fun setTaskPaused(task: DownloadTask, paused: Boolean) {
        DownloadTaskQueueController.getTaskInfo(task).setPaused(paused)
    }

    fun setTaskEnabled(task: DownloadTask, enabled: Boolean) {
        DownloadTaskQueueController.getTaskInfo(task).setEnabled(enabled)
    }

    fun setTasksEnabled(tasks: List<DownloadTask>, enabled: Boolean) {
        tasks.forEach { setTaskEnabled(it, enabled) }
    }

    /**
     * Unknown URLs are ignored, and so are tasks whose status the controller reports as running.
     */
    fun boostPriority(url: String) {
        val task = DownloadTaskQueueController.findTaskByUrl(url)
        task?.let {
            val info = DownloadTaskQueueController.getTaskInfo(it)
            if (DownloadTaskQueueController.isRunning(info.getStatus()).not()) {
                // A copy of the task is built so its priority can change. Bumping the shared
                // counter first puts the copy above every earlier value from that counter: a
                // counter at 7 gives priority 8.
                val builder = it.toBuilder()
                // Re-queue with the next priority value
                DownloadTaskQueueController.concurrency++
                val newTask = builder.setPriority(DownloadTaskQueueController.concurrency)
                    .setMinIntervalMillisCallbackProcess(DownloadTaskQueueController.getMaxTasks())
                    .build()
                // 记录升级事件
                FileDownloadTracker.trackPriority(PriorityType.DEMAND, newTask.url)
                // The copy is queued with no listener.
                DownloadTaskQueueController.queueTask(newTask, null)
            }
        }
    }

    /**
     * Passes an already built task straight to the controller, so none of the builder defaults
     * used by the other enqueue methods apply.
     */
    fun enqueue(task: DownloadTask) {
        DownloadTaskQueueController.enqueue(task, null)
    }

    fun enqueue(task: DownloadTask, listener: HBDownloadTaskListener1) {
        DownloadTaskQueueController.enqueue(task, listener)
    }

    /**
     * Goes through the deprecated cancel, which calls cancel on the OkDownload task directly.
     */
    fun cancelTask(url: String) {
        DownloadTaskQueueController.findTaskByUrl(url)?.let {
            cancel(it)
        }
    }

    /**
     * Re-enqueues the same task object with no listener, so it keeps its original priority.
     */
    fun restartTask(url: String) {
        DownloadTaskQueueController.findTaskByUrl(url)?.let {
            DownloadTaskQueueController.enqueue(it, null)
        }
    }

    /**
     * Runs only when the group has items and its first item has a URL. Items with no URL, no known
     * task, or a running task are then skipped.
     */
    fun enqueueGroup(group: String) {
        val items = DownloadQueueConfigManager.getItemsByGroup(group)
        if (items.isNotEmpty() && items[0].url != null) {
            val tasks = items.mapNotNull {
                if (it.url == null) {
                    return@mapNotNull null
                }
                val task = DownloadTaskQueueController.findTaskByUrl(
                    it.url!!
                )
                task ?: return@mapNotNull null
                val info = DownloadTaskQueueController.getTaskInfo(task)
                if (DownloadTaskQueueController.isRunning(info.getStatus())) {
                    null
                } else {
                    // Each kept task takes its own counter value, so later items rank higher: with
                    // the counter at 3, three tasks get 4, 5 and 6.
                    val builder = task.toBuilder()
                    DownloadTaskQueueController.concurrency++
                    builder
                        .setPriority(DownloadTaskQueueController.concurrency)
                        .setMinIntervalMillisCallbackProcess(DownloadTaskQueueController.getMaxTasks())
                        .build()
                }
            }
            // Dispatched together with no listener; the list is empty if every item was skipped.
            DownloadTaskQueueController.dispatchTasks(tasks, null)
        }
    }

    @Deprecated("")
    fun cancel(task: DownloadTask) {
        task.cancel()
    }

    @Deprecated("")
    fun enqueue2(
        parentFile: String,
        url: String,
        fileName: String?,
        listener: HBDownloadTaskListener1?,
        readBufferEnabled: Boolean?
    ) {
        // Wraps the single file in one-element arrays for the array version.
        enqueue2(
            kotlin.arrayOf(parentFile),
            kotlin.arrayOf(url),
            kotlin.arrayOf(fileName),
            listener,
            readBufferEnabled
        )
    }

    @Deprecated("")
    fun enqueue2(
        parentFile: String,
        url: String,
        fileName: String?,
        listener: HBDownloadTaskListener1?
    ) {
        enqueue2(
            kotlin.arrayOf(parentFile),
            kotlin.arrayOf(url),
            kotlin.arrayOf(fileName),
            listener,
            true
        )
    }

    @Deprecated("")
    fun enqueue2(
        parentFile: Array<String>,
        urlArrays: Array<String>,
        fileNames: Array<String?>,
        listener: HBDownloadTaskListener1?
    ) {
        enqueue2(parentFile, urlArrays, fileNames, listener, true)
    }

    @Deprecated("")
    fun enqueue2(
        parentFile: Array<String>,
        urlArrays: Array<String>,
        fileNames: Array<String?>,
        listener: HBDownloadTaskListener1?,
        readBufferEnabled: Boolean?
    ) {
        val tasks = mutableListOf<DownloadTask>()
        urlArrays.forEachIndexed { index, s ->
            val builder = DownloadTask.Builder(
                s,
                File(parentFile[index])
            )
            // Unlike enqueue, priority here is always a fresh counter value rather than the config
            // value, so later URLs in the array rank higher.
            DownloadTaskQueueController.concurrency++
            tasks.add(
                builder
                    .setPriority(DownloadTaskQueueController.concurrency)
                    .setConnectionCount(1)
                    .setPassIfAlreadyCompleted(readBufferEnabled ?: true)
                    .setFilename(fileNames[index] ?: FileDownloadUtils.generateFileName(s))
                    .setMinIntervalMillisCallbackProcess(DownloadTaskQueueController.getMaxTasks())
                    .build()
            )
        }
        // Goes through dispatchTasks rather than enqueueTasks.
        DownloadTaskQueueController.dispatchTasks(tasks, listener)
    }

    @Deprecated("")
    fun setTasksEnabled2(urls: List<String>, enabled: Boolean) {
        // Applies setTaskEnabled per URL; URLs without a known task are skipped.
        urls.forEach { setTaskEnabled(it, enabled) }
    }
}
