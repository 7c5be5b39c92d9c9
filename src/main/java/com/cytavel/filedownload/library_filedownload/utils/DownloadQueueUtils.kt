/*
 * Shared helpers for the download queue. They map a task's parent directory and relative path to
 * an absolute location in app-private storage, copy bundled asset files there with MD5 checks, and
 * reject tasks that lack a name or directory or target another ABI. They also hand out one
 * background Handler per package name and register a connectivity receiver that reports
 * reconnections. They cache a ConnectivityManager that FileDownloadTracker fills in lazily. The
 * path helpers read their context from OkDownload.with(), so OkDownload must be set up before they
 * are called.
 */
package com.cytavel.filedownload.library_filedownload.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import android.widget.ProgressBar

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.facebook.soloader.SysUtil
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.filedownload.library_filedownload.queue.DownloadTaskBean
import com.cytavel.hiubt.utils.NetworkUtil
import com.liulishuo.okdownload.OkDownload

import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.HashMap

object DownloadQueueUtils {
    const val LOG_TAG = "DownloadQueueUtils"
    private var connectivityManager: ConnectivityManager? = null
    /**
     * Last connectivity state seen by any receiver from registerNetworkListener, shared by all of
     * them. It is null until the first broadcast, so that broadcast only sets the baseline and
     * never calls back.
     */
    private var networkConnected: Boolean? = null

    /**
     * 格式化百分比
     *
     * @param num   被除数
     * @param total 总数
     */
    fun formatPercent(num: Long, total: Long): String {
        // Integer percent, truncated: 25 of 200 gives 0.125 * 100 = 12.5, shown as "12%". A total
        // of 0 yields a Float infinity or NaN, which toInt turns into Int.MAX_VALUE or 0.
        return "${(1f * num / total * 100).toInt()}%"
    }

    /**
     * @param info 下载任务
     * @return 返回完整的文件绝对路径
     */
    fun getFullFilePath(info: DownloadTaskBean.DownloadTaskItem): String {
        return resolveFilePath(info.parentDir, info.filePath)
    }

    /**
     * 拼接出完整路径
     */
    fun resolveFilePath(parentDir: String?, filePath: String?): String {
        // Slashes in the relative path become the platform separator, and a leading separator is
        // added. With parentDir "x" and filePath "a/b", the result is the "x" directory path
        // followed by "/a/b". A null filePath returns the directory itself.
        val subPath = if (filePath == null) "" else {
            File.separator + filePath.replace("/", File.separator)
        }
        return "${getDownloadDir(parentDir)}$subPath"
    }

    /**
     * @param tag 文件父目录
     * @return 返回完整的子任务文件夹目录
     */
    fun getDownloadDir(tag: String?): String {
        val cxt = OkDownload.with().context()
        // Null and FILES_DIR_NAME both map to filesDir; any other tag goes through getDir, which
        // creates the directory on first use.
        return if (tag == null) {
            cxt.filesDir.absolutePath
        } else if (tag == FILES_DIR_NAME) {
            cxt.filesDir.absolutePath
        } else {
            cxt.getDir(tag, Context.MODE_PRIVATE).path
        }
    }

    /**
     * 更新进度条
     *
     * @param progressBar
     * @param num         progress
     * @param total       maxprogress
     */
    fun updateProgress(progressBar: ProgressBar, num: Long, total: Long) {
        // Scales the fraction to the bar's own max: 30 of 120 on a bar with max 100 sets 25. A
        // total of 0 behaves as in formatPercent.
        progressBar.progress = ((1f * num / total) * progressBar.max).toInt()
    }


    /**
     * copy assets文件到外部目录
     */
    fun processAssets(item: DownloadTaskBean.DownloadTaskItem?): Boolean {
        val cxt = OkDownload.with().context()
        // Only logs an error on the main thread; the copy still goes ahead.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            HiLogger.error(LOG_TAG, "processAsset方法耗时警告，请勿在主线程进行文件拷贝")
        }
        // 传递的数据表示，不需要进行拷贝
        item ?: return false
        try {
            val fileName = item.name
            // The full task path is treated as a directory, and the file named item.name is
            // written inside it.
            val filePath = getFullFilePath(item)
            val parentFile = File(filePath)
            if (!parentFile.exists()) {
                parentFile.mkdirs()
            }
            val outputFile = File(parentFile, fileName)
            try {
                // An existing file whose MD5 matches is reused without copying; a mismatching one
                // is removed before the fresh copy.
                if (outputFile.exists()) {
                    val md5 = FileUtils.getFileMD5ToString(outputFile)
                    if (!md5.equals(item.md5, ignoreCase = true)) {
                        //删除md5值不匹配的文件
                        FileUtils.delete(outputFile)
                    } else {
                        //md5值匹配的文件也算成功
                        return true
                    }
                }
                // A null assetName throws here. The outer handler catches it and reports it, and
                // the method returns false.
                val inputStream = cxt.assets.open(item.assetName!!)
                // Fails if the write fails or the written file's MD5 differs from item.md5; the
                // finally block then removes the bad file.
                if (!FileIOUtils.writeFileFromIS(outputFile, inputStream) ||
                    !FileUtils.getFileMD5ToString(outputFile).equals(item.md5, ignoreCase = true)) {
                    return false
                }
                //拷贝成功上报数据
                FileDownloadTracker.trackCopyFile(item)
                return true
            } catch (e: IOException) {
                FileDownloadTracker.trackCustomException(item.url, "processAssets IO error:${e.message}")

                e.printStackTrace()
            } finally {
                // Runs on every path, including every return. A file whose FileUtils.q result
                // differs from item.md5 is deleted here.
                if (outputFile.exists() && !FileUtils.getFileMD5ToString(outputFile).equals(item.md5, ignoreCase = true)) {
                    FileDownloadTracker.trackCustomException(item.url, "processAssets:md5 not match")
                    FileUtils.delete(outputFile)

                }
            }
        } catch (e: Exception) {
            FileDownloadTracker.trackCustomException(item.url, "processAssets error:${e.message}")

            e.printStackTrace()
        }
        return false
    }

    /**
     * 判断Task是否无效
     *
     * @param item
     * @return
     */
    fun isTaskInvalid(item: DownloadTaskBean.DownloadTaskItem?): Boolean {
        // A task is invalid when it is null, lacks name or parentDir, or pins an ABI that differs
        // from the device. isABI64 true on a 32-bit device is rejected, while a null isABI64
        // accepts any device.
        if (item == null) return true
        val isAbi64 = item.isABI64
        return item.name == null || item.parentDir == null || (isAbi64 != null && isAbi64 != SysUtil.is64Bit())
    }

    interface NetworkChangeListener {
        fun onNetworkChanged(isConnected: Boolean)
    }

    private val handlerMap = Collections.synchronizedMap(HashMap<String, Handler>())
    const val FILES_DIR_NAME = "files"

    fun getHandlerForContext(context: Context): Handler {
        val packageName: String = context.packageName
        return getHandler(packageName)
    }

    @JvmStatic
    fun getHandler(packageName: String): Handler {
        // The check and the insert run under the map's lock, so concurrent callers for one package
        // get the same Handler and only one HandlerThread is started. Each thread runs at
        // background priority and is named after the package.
        return synchronized(handlerMap) {
            if (!handlerMap.containsKey(packageName)) {
                HandlerThread("split_remote_$packageName", Process.THREAD_PRIORITY_BACKGROUND).run {
                    start()
                    handlerMap[packageName] = Handler(looper)
                }
            }
            handlerMap[packageName]!!
        }
    }

    fun unregisterNetListener(context: Context?, receiver: BroadcastReceiver?) {
        try {
            if (receiver != null && context != null) {
                context.unregisterReceiver(receiver)
            }
        } catch (e: Exception) {
            FileDownloadTracker.trackTrace(null, "unregisterNetListener,error=${e.message}")
        }
    }

    /**
     * Returns the receiver so the caller can later pass it to unregisterNetListener. When context
     * is null nothing is registered, but the receiver is still returned. Null is returned only if
     * building or registering throws.
     */
    fun registerNetworkListener(context: Context?, callBack: NetworkChangeListener): BroadcastReceiver? {
        try {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val action = intent.action
                    if (ConnectivityManager.CONNECTIVITY_ACTION == action) {
                        val isConnected = NetworkUtil.isNetworkAvailable(context)

                        networkConnected?.let {
                            // Fires only on a change from disconnected to connected; losing the
                            // network updates the stored state without a callback.
                            if (isConnected != it && isConnected) {
                                callBack.onNetworkChanged(isConnected)
                            }
                        }
                        networkConnected = isConnected
                    }
                }
            }
            var intentFilter = IntentFilter()
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            context?.registerReceiver(receiver, intentFilter)
            return receiver
        } catch (e: Exception) {
            FileDownloadTracker.trackTrace(null, "registerNetListener,error=${e.message}")
        }
        return null
    }

    /**
     * Cache read by FileDownloadTracker, which creates it from OkDownload's context while it is
     * still null.
     */
    fun setConnectivityManager(connectivityManager: ConnectivityManager?) {
        DownloadQueueUtils.connectivityManager = connectivityManager
    }

    fun getConnectivityManager(): ConnectivityManager? {
        return connectivityManager
    }
}
