/*
 * Tracks download tasks in a shared map of per-task info and sends them either to a serial queue
 * or to the parallel download dispatcher, depending on the config manager's serial mode. Callers
 * enter through enqueue or queueTask; dispatchTasks adds listeners to tasks that are already
 * working and passes the rest to enqueueTasks, which prepares assets and then calls
 * enqueueSerially or startDownloads. Both paths add tasks to processingTasks, stamp enqueue times
 * and record the task mode. When pendingTasks and processingTasks have the same size,
 * scheduleRestart starts processing one second later; that step reports the queue finished, waits
 * for the network, or posts retryQueue, and resetQueue re-enqueues every task whose end cause is
 * not COMPLETED. Only the listener methods and startQueueProcessing are synchronized; the other
 * flags and the map are plain fields.
 */
package com.cytavel.filedownload.library_filedownload.queue

import android.content.BroadcastReceiver
import android.content.Context
import android.net.ConnectivityManager
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.filedownload.library_filedownload.FileDownLoadManager
import com.cytavel.filedownload.library_filedownload.listener.HBDownloadTaskListener1
import com.cytavel.filedownload.library_filedownload.utils.DownloadQueueUtils
import com.cytavel.filedownload.library_filedownload.utils.FileDownloadTracker
import com.liulishuo.okdownload.DownloadSerialQueue
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.cause.EndCause
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 下载任务队列控制器（单例）
 *
 * 管理任务的排队、并行/串行调度、重试和网络变化恢复。
 */
object DownloadTaskQueueController {

    const val TAG = "DownloadTaskQueue"

    // region ── 成员变量 ──────────────────────────────────────────────────────────

    private val MAX_TASKS: Int = 333

    /**
     * Holds per-task state keyed by task. getTaskInfo creates entries lazily and nothing in this
     * object removes them, so isAllCompleted, findTaskByUrl and resetQueue cover every task seen
     * since startup.
     */
    val taskInfoMap: HashMap<DownloadTask, TaskInfo> = HashMap()

    /**
     * This object only clears this set and compares its size with processingTasks; it never adds
     * to it here.
     */
    var pendingTasks = Collections.synchronizedSet(HashSet<DownloadTask>())
    /**
     * startDownloads and enqueueSerialTask fill this set, and resetQueue clears it before
     * re-enqueuing; its size is what getProcessingCount returns.
     */
    val processingTasks: MutableSet<DownloadTask> =
        Collections.synchronizedSet(HashSet())

    var concurrency: Int = 0
    /**
     * retryQueue and the network retry increment this. It is checked against the configured retry
     * count in startQueueProcessing and against twice that count in the network listener, and only
     * the parallel branch of finishQueue sets it back to 0.
     */
    var retryCount: Int = 0
    /**
     * Blocks startQueueProcessing from running again and stays true while a retry is posted;
     * resetQueue clears it.
     */
    var isProcessing: Boolean = false
    var isNetworkListenerRegistered: Boolean = false
    /**
     * Starts true, so startQueueProcessing does nothing until dispatchQueue, scheduleRestart or a
     * resetQueue that re-enqueues nothing clears it. While it is true, dispatchTasks also tracks
     * DEMAND priority.
     */
    var isQueueRestorePending: Boolean = true
    var dateFormat: DateFormat = SimpleDateFormat("HHmmss.SSS")
    /**
     * Set once, on the first recordEnqueueTime call, and passed to trackQueueFinish as the queue's
     * start time.
     */
    var enqueueTime: Long? = null
    private var networkReceiver: BroadcastReceiver? = null
    /**
     * Created lazily on first use, so its single listener is attached exactly once.
     */
    val serialQueue: DownloadSerialQueue by lazy {
        DownloadSerialQueue().apply {
            setListener(HBQueueListener())
        }
    }

    // endregion

    fun enqueue(task: DownloadTask, listener: HBDownloadTaskListener1?) {
        // Goes straight to enqueueTasks and skips the already-working check in dispatchTasks.
        enqueueTasks(listOf(task), listener)
    }

    fun queueTask(task: DownloadTask, listener: HBDownloadTaskListener1?) {
        dispatchTasks(listOf(task), listener)
    }

    /**
     * Adds an entry on first access, so every setter and addListener also registers the task in
     * taskInfoMap.
     */
    fun getTaskInfo(task: DownloadTask): TaskInfo =
        taskInfoMap.getOrPut(task) { TaskInfo() }

    fun setTaskType(task: DownloadTask, type: TaskType) {
        getTaskInfo(task).taskType = type
    }

    fun setTaskStartTime(task: DownloadTask, timeMs: Long?) {
        getTaskInfo(task).startTime = timeMs
    }

    fun setTaskEndTime(task: DownloadTask, timeMs: Long?) {
        getTaskInfo(task).endTime = timeMs
    }

    fun setEndCause(task: DownloadTask, cause: EndCause?) {
        getTaskInfo(task).endCause = cause
    }

    fun isCompleted(cause: EndCause?): Boolean = cause === EndCause.COMPLETED

    /** Whether the queue listener last saw the task running. */
    fun isRunning(status: StatusUtil.Status?): Boolean = status == StatusUtil.Status.RUNNING

    /** 任务已完成，或仍在下载分发器中处理。 */
    fun isCompletedOrDispatching(task: DownloadTask): Boolean {
        // A COMPLETED status short-circuits the check; otherwise the dispatcher is asked whether
        // it still holds the task.
        val status = StatusUtil.getStatus(task)
        if (status == StatusUtil.Status.COMPLETED) {
            return true
        }
        return OkDownload.with().downloadDispatcher().isRunning(task)
    }

    fun isSerialMode(): Boolean = DownloadQueueConfigManager.isSerialMode

    /**
     * For each task with a valid config and an assetName, processAssets runs and its result is
     * ignored. The list comes back unchanged.
     */
    private fun prepareTasks(tasks: List<DownloadTask>): List<DownloadTask> {
        tasks.forEach { task ->
            val config = DownloadQueueConfigManager.findByUrl(task.url)
            if (!DownloadQueueUtils.isTaskInvalid(config) && config?.assetName != null) {
                DownloadQueueUtils.processAssets(config)
            }
        }
        return tasks
    }

    fun logMessage(msg: String?) {
        HiLogger.info(TAG, "msg:= $msg time=${dateFormat.format(System.currentTimeMillis())}")
    }

    fun logTaskMessage(downloadTask: DownloadTask?, msg: String?) {
        HiLogger.info(TAG, "${if (downloadTask == null) null else "DownloadTask=${downloadTask.url}"}  msg: + $msg time=${dateFormat.format(System.currentTimeMillis())}")
    }

    private fun setTaskMode(task: DownloadTask, mode: TaskMode) {
        getTaskInfo(task).taskMode = mode
    }

    private fun setTaskModeForAll(tasks: List<DownloadTask>, mode: TaskMode) {
        tasks.forEach { task -> setTaskMode(task, mode) }
    }

    private fun filterPendingTasks(tasks: List<DownloadTask>): ArrayList<DownloadTask> {
        val pending = ArrayList<DownloadTask>()
        tasks.forEach { task ->
            val config = DownloadQueueConfigManager.findByUrl(task.url)
            if (DownloadQueueUtils.isTaskInvalid(config) || config?.assetName == null) {
                pending.add(task)
            } else if (!DownloadQueueUtils.processAssets(config)) {
                pending.add(task)
            }
        }
        return pending
    }

    /**
     * True only when every task has a valid config with an assetName; an empty list gives true.
     */
    private fun allAssetsReady(tasks: List<DownloadTask>): Boolean =
        tasks.all { task ->
            val config = DownloadQueueConfigManager.findByUrl(task.url)
            !DownloadQueueUtils.isTaskInvalid(config) && config?.assetName != null
        }

    private fun recordEnqueueTime(tasks: List<DownloadTask>) {
        // Only the first batch sets the queue-wide time, while each task gets its own stamp below.
        if (enqueueTime == null) {
            enqueueTime = System.currentTimeMillis()
        }
        tasks.forEach { task ->
            getTaskInfo(task).enqueueTime = System.currentTimeMillis()
            logMessage("task:" + task.url + " EnqueueTime:" + dateFormat.format(System.currentTimeMillis()))
        }
    }

    fun addListeners(tasks: List<DownloadTask>, listener: HBDownloadTaskListener1?) {
        tasks.forEach { task -> addListener(task, listener) }
    }

    @Synchronized
    fun addListener(task: DownloadTask?, listener: HBDownloadTaskListener1?) {
        // Null arguments are ignored, and the contains check keeps one listener from being added
        // twice to the same task.
        if (listener == null) return
        if (task == null) return
        val listeners = getTaskInfo(task).listener
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @Synchronized
    fun removeListener(task: DownloadTask, listener: HBDownloadTaskListener1? = null) {
        try {
            val info = getTaskInfo(task)
            if (listener == null) {
                // Replaces the list with a new one instead of clearing it.
                info.listener = CopyOnWriteArrayList()
            } else {
                info.listener.removeAll(listOf(listener))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FileDownloadTracker.trackCustomException(task.url, e.toString())
        }
    }

    @Synchronized
    fun removeListener(url: String?) {
        if (url == null) return
        // Removes every listener of the task that findTaskByUrl finds; an unknown url does
        // nothing.
        findTaskByUrl(url)?.let { removeListener(it) }
    }

    @Synchronized
    fun removeListener(url: String?, listener: HBDownloadTaskListener1?) {
        if (listener == null || url == null) return
        findTaskByUrl(url)?.let { removeListener(it, listener) }
    }

    @Synchronized
    fun addListener(url: String, listener: HBDownloadTaskListener1) {
        addListener(findTaskByUrl(url), listener)
    }

    /**
     * A linear scan over the map, so only tasks already in taskInfoMap can be found. If two tasks
     * share a url, the one returned depends on HashMap iteration order.
     */
    fun findTaskByUrl(url: String): DownloadTask? =
        taskInfoMap.entries.find { (task, _) -> task.url == url }?.key

    fun dispatchTasks(tasks: List<DownloadTask>, listener: HBDownloadTaskListener1?) {
        val toEnqueue = ArrayList<DownloadTask>()
        // In serial mode, a task whose id matches the serial queue's working task only gets the
        // listener, and onlySerial becomes false so no pause happens below. In parallel mode,
        // tasks StatusUtil reports as pending or running only get the listener.
        var onlySerial = isSerialMode()

        if (onlySerial) {
            tasks.forEach { task ->
                if (serialQueue.workingTaskId == task.id) {
                    addListener(task, listener)
                    onlySerial = false
                } else {
                    toEnqueue.add(task)
                }
            }
        } else {
            for (task in tasks) {
                if (StatusUtil.isSameTaskPendingOrRunning(task)) {
                    addListener(task, listener)
                } else {
                    toEnqueue.add(task)
                }
            }
        }

        if (toEnqueue.isNotEmpty()) {
            // Example: serial mode, two new tasks, one config without an assetName. allAssetsReady
            // is false, so the serial queue is paused, both tasks are enqueued, and then the queue
            // resumes.
            val needDispatch = onlySerial && !allAssetsReady(toEnqueue)

            if (needDispatch) {
                if (isQueueRestorePending) {
                    toEnqueue.forEach { FileDownloadTracker.trackPriority(PriorityType.DEMAND, it.url) }
                }
                // Pausing (serial) or cancelling (parallel) happens before enqueueTasks, and
                // finishQueue runs after it, so the new tasks join the queue while it is halted.
                dispatchQueue()
            }

            enqueueTasks(toEnqueue, listener)

            if (needDispatch) {
                finishQueue()
            }
        }
    }

    private fun startDownloads(tasks: List<DownloadTask>, listener: HBDownloadTaskListener1?) {
        val enqueuedTasks = ArrayList<DownloadTask>()
        for (task in tasks) {
            // Tasks already pending or running get no listener and no tracking here. The rest are
            // handed together to DownloadTask.enqueue with a new HBQueueListener.
            if (!StatusUtil.isSameTaskPendingOrRunning(task)) {
                enqueuedTasks.add(task)
            }
        }
        addListeners(enqueuedTasks, listener)
        processingTasks.addAll(enqueuedTasks)
        recordEnqueueTime(enqueuedTasks)
        setTaskModeForAll(enqueuedTasks, TaskMode.PARALLEL)
        DownloadTask.enqueue(enqueuedTasks.toTypedArray(), HBQueueListener())
    }

    fun enqueueTasks(tasks: List<DownloadTask>, listener: HBDownloadTaskListener1?) {
        val prepared = prepareTasks(tasks)
        if (isSerialMode()) {
            enqueueSerially(prepared, listener)
        } else {
            startDownloads(prepared, listener)
        }
    }

    private fun enqueueSingleTask(task: DownloadTask, listener: HBDownloadTaskListener1?) {
        startDownloads(listOf(task), listener)
    }

    private fun enqueueSerially(tasks: List<DownloadTask>, listener: HBDownloadTaskListener1?) {
        tasks.forEach { task -> enqueueSerialTask(task, listener) }
    }

    /**
     * Unlike startDownloads, this path does no duplicate check, so a task passed twice goes into
     * the serial queue twice.
     */
    private fun enqueueSerialTask(task: DownloadTask, listener: HBDownloadTaskListener1?) {
        processingTasks.add(task)
        recordEnqueueTime(listOf(task))
        setTaskMode(task, TaskMode.SERIAL)
        addListener(task, listener)
        serialQueue.enqueue(task)
    }

    @Synchronized
    private fun startQueueProcessing() {
        // Returns early while a run or retry is active, or before the restore flag is cleared.
        if (isProcessing || isQueueRestorePending) return
        isProcessing = true
        if (isAllCompleted()) {
            if (!FileDownloadTracker.isTracingEnabled()) {
                FileDownloadTracker.trackQueueFinish(enqueueTime, getProcessingCount())
            }
            isProcessing = false
        } else if (!Util.isNetworkAvailable(OkDownload.with().context().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager) ||
            retryCount >= DownloadQueueConfigManager.retryCount
        ) {
            // With no network or retries used up, processing stops and the network listener takes
            // over.
            isProcessing = false
            registerNetworkListener()
        } else {
            // isProcessing stays true until resetQueue runs from this delayed retry.
            DownloadQueueUtils.getHandlerForContext(OkDownload.with().context())
                .postDelayed({ retryQueue() }, DownloadQueueConfigManager.retryTime)
        }
        FileDownloadTracker.setTracingEnabled(true)
    }

    private fun isPendingQueueComplete(): Boolean =
        pendingTasks.size == getProcessingCount()

    private fun registerNetworkListener() {
        // The flag keeps more than one receiver from being registered.
        if (isNetworkListenerRegistered) return

        networkReceiver = DownloadQueueUtils.registerNetworkListener(
            OkDownload.with().context(),
            object : DownloadQueueUtils.NetworkChangeListener {

                override fun onNetworkChanged(connected: Boolean) {
                    if (!connected) return
                    try {
                        // Once every task is complete, the receiver unregisters itself and resets
                        // the flag, so a later registerNetworkListener can register again.
                        if (isAllCompleted()) {
                            DownloadQueueUtils.unregisterNetListener(
                                OkDownload.with().context(), networkReceiver
                            )
                            networkReceiver = null
                            isNetworkListenerRegistered = false
                        } else if (!isProcessing &&
                            retryCount < DownloadQueueConfigManager.retryCount * 2
                        ) {
                            FileDownloadTracker.trackTrace(null, "start-modules retry by network change")
                            DownloadQueueUtils.getHandlerForContext(OkDownload.with().context()).postDelayed(
                                { retryAfterNetworkChange() },
                                DownloadQueueConfigManager.retryTime
                            )
                            // Set right after posting so later connectivity events skip the retry
                            // until resetQueue clears the flag.
                            isProcessing = true
                        }
                    } catch (e: Exception) {
                        FileDownloadTracker.trackTrace(null, "registerNetListener,error=" + e.message)
                    }
                }

                private fun retryAfterNetworkChange() {
                    // Counts toward the doubled limit above and marks the re-enqueued tasks as
                    // NETWORK_CHANGE_RESUME.
                    retryCount++
                    resetQueue(true)
                }
            }
        )
        isNetworkListenerRegistered = true
    }

    private fun startQueueAfterDelay() {
        startQueueProcessing()
    }

    private fun retryQueue() {
        retryCount++
        resetQueue(false)
    }

    /**
     * Example: three tracked tasks, one COMPLETED and two with other end causes. Both unfinished
     * tasks are enqueued again with no new listener; the listeners already stored in their
     * TaskInfo stay in place.
     */
    fun resetQueue(isNetworkChange: Boolean) {
        processingTasks.clear()
        pendingTasks.clear()
        taskInfoMap.forEach { (task, info) ->
            if (!isCompleted(info.endCause)) {
                if (isNetworkChange) {
                    setTaskType(task, TaskType.NETWORK_CHANGE_RESUME)
                }
                enqueue(task, null)
            }
        }
        // An empty set means nothing was re-enqueued, so the restore gate is opened.
        if (processingTasks.isEmpty()) {
            isQueueRestorePending = false
        }
        isProcessing = false
    }

    fun getProcessingCount(): Int = processingTasks.size

    fun getMaxTasks(): Int = MAX_TASKS

    /**
     * Serial mode pauses the queue; parallel mode cancels every task in processingTasks. Either
     * way the restore gate opens.
     */
    fun dispatchQueue() {
        if (isSerialMode()) {
            serialQueue.pause()
        } else {
            OkDownload.with().downloadDispatcher().cancel(processingTasks.toTypedArray())
        }
        isQueueRestorePending = false
    }

    fun finishQueue() {
        if (isSerialMode()) {
            serialQueue.resume()
        } else {
            // Parallel mode only resets the retry counter; serial mode resumes the queue paused by
            // dispatchQueue.
            retryCount = 0
        }
    }

    fun enqueueAutoDownloads() {
        DownloadQueueConfigManager.downloadQueue.forEach { config ->
            if (config.autoDownload == true && !DownloadQueueUtils.isTaskInvalid(config)) {
                FileDownLoadManager.getInstance().enqueue(
                    DownloadQueueUtils.getFullFilePath(config),
                    config.url!!,
                    config.name!!,
                    null
                )
            }
        }
    }

    /** 所有已追踪任务是否均已完成。 */
    fun isAllCompleted(): Boolean =
        taskInfoMap.none { (_, info) -> info.endCause != EndCause.COMPLETED }

    /** 是否存在已取消的任务。 */
    fun hasCanceledTask(): Boolean =
        taskInfoMap.any { (_, info) -> info.endCause == EndCause.CANCELED }

    /** pending 任务数与处理中任务数一致时，延迟 1 秒开始队列处理。 */
    fun scheduleRestart() {
        // Compares set sizes only; when both sets are empty this is true, and processing starts
        // after a delay of 1000 ms.
        if (isPendingQueueComplete()) {
            isQueueRestorePending = false
            DownloadQueueUtils.getHandlerForContext(OkDownload.with().context()).postDelayed(
                { startQueueAfterDelay() }, 1000L
            )
        }
    }
}
