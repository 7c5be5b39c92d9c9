/*
 * Builds analytics events about downloads and sends them through HiUBT: module loads, asset
 * copies, task priority, per-task timings, failures, trace messages and whole-queue durations.
 * Task timings come from DownloadTaskQueueController.getTaskInfo. A timing is dropped when a
 * measured interval is negative or above its limit, so only plausible samples are reported.
 * Network type comes from the ConnectivityManager cached in DownloadQueueUtils, which this object
 * creates on first need. Keys are shortened by stripping the resource and assets URL prefixes.
 */
package com.cytavel.filedownload.library_filedownload.utils

import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.filedownload.library_filedownload.queue.DownloadTaskBean
import com.cytavel.filedownload.library_filedownload.queue.DownloadTaskQueueController
import com.cytavel.filedownload.library_filedownload.queue.PriorityType
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.utils.NetworkUtil
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.cause.EndCause

import java.util.HashMap

import javax.net.ssl.SSLException

object FileDownloadTracker {
   const val RESOURCE_URL_PREFIX = "https://resource.cdn.example/"
   const val ASSETS_URL_PREFIX = "https://assets.cdn.example/"
    //3 min
    private const val MAX_COST_TIME_MS = 3 * 60 * 1000
    //10 min
    private const val MAX_QUEUE_TIME_MS = 10 * 60 * 1000
    //60 s
    private const val MAX_WAIT_TIME_MS = 60 * 1000

    private var tracingEnabled = false

    /**
     * Missing timestamps count as a zero interval, which passes the outlier checks.
     */
    private fun timeDiff(end: Long?, start: Long?): Long {
        return if (end == null || start == null) {
            0L
        } else {
            end - start
        }
    }

    fun  trackModuleLoad(moduleName:String,status:String,params:HashMap<String,String> = hashMapOf(),msg:String? = null){
        // Exceptions from building or sending are caught and printed here, unlike the other track
        // methods, which let them propagate.
        try {
            var ubtEvent = BasePointUbtEvent("event_dynamic_module_load", "platform")
            //上报的key就是 moduleKey
            ubtEvent.putParam("moduleKey",moduleName)
            ubtEvent.putParam("status",status)
            ubtEvent.putParam("msg",msg)
            ubtEvent.addParams(params)
            HiUBT.getInstance().track(ubtEvent)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    fun stripUrlPrefix(url: String?):String{
        if(url.isNullOrEmpty()){
            return ""
        }
        // Removes both prefixes wherever they occur: the resource prefix followed by "mod/a.zip"
        // gives "mod/a.zip". Null or empty input yields an empty string.
        return url.replace(RESOURCE_URL_PREFIX,"").replace(ASSETS_URL_PREFIX,"")
    }
    //拷贝文件的情况
    fun trackCopyFile(info:DownloadTaskBean.DownloadTaskItem){
        val hiUBT = HiUBT.getInstance()
        var ubtEvent = BasePointUbtEvent("filedownload_copy_file", "platform")
        ubtEvent.putParam("name",info.name)
        ubtEvent.putParam("fileName",info.assetName)
        hiUBT.track(ubtEvent)
    }
    fun trackPriority(priorityType: PriorityType,url:String?){
        val hiUBT = HiUBT.getInstance()
        var ubtEvent = BasePointUbtEvent("filedownload_priority", "platform")
        ubtEvent.putParam("moduleKey",stripUrlPrefix(url))
        ubtEvent.putParam("priorityType",priorityType.name)
        hiUBT.track(ubtEvent)
    }
   fun trackInfo(task: DownloadTask) {
        val hiUBT = HiUBT.getInstance()
        var ubtEvent = BasePointUbtEvent("filedownload_info", "platform")
        val info = DownloadTaskQueueController.getTaskInfo(task)

        // The unwrapped base context is used only for the network type written to the log.
        val context: Context = if(OkDownload.with().context() is ContextWrapper){
             (OkDownload.with().context() as ContextWrapper).baseContext
        }else{
             OkDownload.with().context()
        }

        var outlier = true
        // Example: enqueue at 1000, start at 5000 and end at 65000 give a wait of 4000, a real
        // cost of 60000 and a total of 64000. All are within limits, so the event is sent. A wait
        // over 60 s, or a real or total cost over 3 min, returns without sending.
        val taskWaitTime = timeDiff(info.startTime, info.enqueueTime)
        outlier = (taskWaitTime < 0 || taskWaitTime > MAX_WAIT_TIME_MS)
        if(outlier){
            return
        }

        val taskRealCostTime = timeDiff(info.endTime, info.startTime)
        outlier = (taskRealCostTime < 0 || taskRealCostTime > MAX_COST_TIME_MS)
        if(outlier){
            return
        }
        val taskTotalCostTime = timeDiff(info.endTime, info.enqueueTime)
        outlier = (taskTotalCostTime< 0 || taskTotalCostTime > MAX_COST_TIME_MS)
        if(outlier){
            return
        }
        val logKey = stripUrlPrefix(task.url)
        //拿不到连接信息就从新创建
        if(DownloadQueueUtils.getConnectivityManager() == null) {
            DownloadQueueUtils.setConnectivityManager(OkDownload.with().context().getSystemService(
                    Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        }

        ubtEvent.putParam("taskUrl", task.url)
        ubtEvent.putParam("taskKey", logKey)
        ubtEvent.putParam("taskFileSize",  task.file?.length().toString())
        ubtEvent.putParam("taskWaitTime", taskWaitTime.toString())
        ubtEvent.putParam("taskRealCostTime", taskRealCostTime.toString())
        ubtEvent.putParam("taskTotalCostTime", taskTotalCostTime.toString())
        ubtEvent.putParam("taskType", info.taskType.name)
        ubtEvent.putParam("taskMode", info.taskMode.name)
        // Any connection that is not Wi-Fi is labelled "4G/5G".
        ubtEvent.putParam("taskNetworkState", if (Util.isNetworkNotOnWifiType(DownloadQueueUtils.getConnectivityManager())) "4G/5G" else "Wifi")
        ubtEvent.putParam("endCause", info.endCause?.name ?: "")

        val log = ("taskKey= $logKey\n"
                + "taskStartTime: ${info.startTime} - taskEnqueueTime: ${info.enqueueTime} = taskWaitTime:${taskWaitTime}\n"
                + "taskEndTime: ${info.endTime} - taskStartTime: ${info.startTime} = taskRealCostTime:$taskRealCostTime\n"
                + "taskEndTime: ${info.endTime} - taskEnqueueTime: ${info.enqueueTime} = taskTotalCostTime=$taskTotalCostTime\n"
                + "taskType: ${info.taskType.name}\n"
                + "taskMode: ${info.taskMode.name}\n"
                + "taskNetworkState: ${NetworkUtil.getNetworkType(context)}")
        HiLogger.info("DownloadTaskQueue", log)

        hiUBT.track(ubtEvent)
    }

    fun trackException(task: DownloadTask?, endCause: EndCause, realException : Exception?, startTime:Long) {
        val hiUBT = HiUBT.getInstance()
        var ubtEvent = BasePointUbtEvent("filedownload_exception", "platform")
        if(task == null){
            return
        }
        // Completed tasks are not failures, so nothing is sent; a null task is skipped as well.
        if(endCause == EndCause.COMPLETED){
            return
        }

        val info = DownloadTaskQueueController.getTaskInfo(task)
        val endTime = System.currentTimeMillis()
        // Cost is measured from the caller's startTime up to now, not from the task info
        // timestamps.
        val taskCostTime = endTime - startTime

        val logKey = stripUrlPrefix(task.url)

        ubtEvent.putParam("taskKey", logKey)
        ubtEvent.putParam("taskType", info.taskType.name)
        ubtEvent.putParam("taskCostTime", taskCostTime.toString())
        ubtEvent.putParam("endCause", info.endCause?.name ?: "" )
        // "0" marks failures reported by the downloader; trackCustomException sends the same event
        // name with "1".
        ubtEvent.putParam("isCustom", "0")
        if(realException != null){
            // SSLException messages are replaced by one fixed text, so these failures share a
            // single realCause value.
            ubtEvent.putParam("realCause", if(realException is SSLException){
                "SSLException: Read error: I/O error during system call, Software caused connection abort"
            }else{
                realException.message
            })
        }else{
            ubtEvent.putParam("realCause", info.endCause?.name ?: "")
        }
        hiUBT.track(ubtEvent)
    }

    fun trackTrace(task: DownloadTask?, msg: String?) {
        val hiUBT = HiUBT.getInstance()
        var ubtEvent = BasePointUbtEvent("filedownload_trace", "platform")

        if(DownloadQueueUtils.getConnectivityManager() == null){
            DownloadQueueUtils.setConnectivityManager(OkDownload.with().context().getSystemService(
                    Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        }

        // "1" means Wi-Fi and "0" means any other connection.
        ubtEvent.putParam("taskWifiState", if(Util.isNetworkNotOnWifiType(DownloadQueueUtils.getConnectivityManager())) "0" else "1")
        if(task != null){
            ubtEvent.putParam("taskUrl", task.url)
            ubtEvent.putParam("taskFileSize",  task.file?.length().toString())
        }

        ubtEvent.putParam("msg", msg)

        hiUBT.track(ubtEvent)
    }

    fun trackQueueFinish(queueStartTime: Long?, queueDownloadTaskSize: Int) {
        val hiUBT = HiUBT.getInstance()
        if(queueStartTime == null){
            return
        }

        // Only queues of at least 8 tasks are reported, and only when the duration lies between 0
        // and 10 min. For example, 9 tasks finishing after 120000 ms are sent, while a queue of 5
        // tasks is not.
        if(queueDownloadTaskSize < 8){
            return
        }
        val endTime = System.currentTimeMillis()
        val durTime = endTime - queueStartTime

        var outlier = true
        outlier = (durTime > MAX_QUEUE_TIME_MS || durTime < 0)
        if(outlier){
            return
        }

        var ubtEvent = BasePointUbtEvent("filedownload_queue", "platform")
        ubtEvent.putParam("queueDownloadTime", durTime.toString())
        ubtEvent.putParam("queueSize", queueDownloadTaskSize)

        hiUBT.track(ubtEvent)
        DownloadTaskQueueController.logMessage("queue finish durtime=$durTime,size=$queueDownloadTaskSize")
    }

    /**
     * 自定义的异常事件
     */
    fun trackCustomException(url : String?,msg : String){
        // Used for failures found by this library itself, such as the asset copy errors in
        // DownloadQueueUtils.processAssets.
        val ubtEvent = BasePointUbtEvent("filedownload_exception", "platform")
        ubtEvent.putParam("taskKey", stripUrlPrefix(url))
        ubtEvent.putParam("realCause", msg)
        ubtEvent.putParam("isCustom", "1")
        HiUBT.getInstance().track(ubtEvent)
    }

    /**
     * The private flag has no reader or writer other than these two methods.
     */
    fun setTracingEnabled(enabled: Boolean) {
        FileDownloadTracker.tracingEnabled = enabled
    }

    fun isTracingEnabled(): Boolean {
        return FileDownloadTracker.tracingEnabled
    }
}
