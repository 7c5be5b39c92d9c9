/*
 * Downloads one file over HTTP into a target file, resuming from a stored byte offset when range
 * support was detected. The constructor loads the DownloadInfo record and resets the offset when
 * the partial file is gone. run calls doDownload, which fetches the size if it is unknown, streams
 * the body and updates location and status. Each change goes through notifyProgress, which
 * broadcasts the record and saves it to the database. pause sets a flag that is checked between
 * chunks, and cancel aborts the call kept in activeCalls.
 */
package com.cytavel.filemanager.download

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.FileUtils
import com.cytavel.filemanager.download.database.DownloadDatabase
import com.cytavel.filemanager.download.entity.DownloadInfo
import com.cytavel.filemanager.download.entity.DownloadRequestInfo
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.Serializable
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

class DownloadTask(var context: Context, requestInfo: DownloadRequestInfo) : Runnable {
    val downloadInfo: DownloadInfo
    /**
     * Holds the in-flight Call under uniqueId so cancel can abort it; the entry is removed when
     * the download ends or throws.
     */
    private val activeCalls: HashMap<String, Call> = HashMap()
    /**
     * Read by the copy loop after each chunk and reset after the loop, so a later run starts
     * unpaused.
     */
    private var paused = false
    /**
     * Taken from the stored record in init and set true by parseContentLength; it decides whether
     * a Range header is sent and whether the file is appended.
     */
    private var hasRange: Boolean

    /**
     * Tries HEAD first and falls back to a GET whose headers alone are parsed. It returns -1 when
     * both fail or throw.
     */
    private fun fetchContentLength(url: String?): Long {
        var contentLength: Long = -1
        try {
            val response = FileDownloadManager.client.newCall(
                    Request.Builder()
                            .head()
                            .url(url)
                            .build()).execute()
            if (!response.isSuccessful) {
                Log.e(TAG, "issuccessful false 不支持head请求")
                response.close()
                val response1 =
                        FileDownloadManager.client.newCall(Request.Builder().url(url).build()).execute()
                if (response1.isSuccessful) {
                    return parseContentLength(response1)
                }
                response1.close()
            } else {
                Log.e(TAG, "issuccessful true")
                return parseContentLength(response)
            }
        } catch (e: Exception) {
            Log.e("mark", "====>exception:" + e.message + ";")
            e.printStackTrace()
        }
        return contentLength
    }

    /**
     * Returns -1 without a Content-Length header, and range support is only checked when that
     * header exists. A non-numeric length throws NumberFormatException, which fetchContentLength
     * turns into -1.
     */
    private fun parseContentLength(response: Response) : Long {
        var contentLength : Long = -1
        Log.e(TAG, "doResponse in")
        if (!TextUtils.isEmpty(response.header("Content-Length"))) {
            val length = response.header("Content-Length")
            if (length != null) {
                contentLength = length.toLong()
            }
            // Range support is assumed if Content-Range is present or Accept-Ranges is other than
            // none, and is stored on the record for later resumes.
            if (!TextUtils.isEmpty(response.header("Content-Range")) || response.header("Accept-Ranges").let { !TextUtils.isEmpty(it) && !"none".equals(it, true) }) {
                hasRange = true
                downloadInfo.hasRange = hasRange
            }
            Log.e(TAG, "contentLength:" + contentLength + ";hasRange:" + hasRange)
        }
        response.close()
        return contentLength
    }

    private fun doDownload(): Boolean {
        downloadInfo.statusCode = DownloadStatus.StatusPrepare.statusCode
        var fileSize = downloadInfo.fileSize
        // Both 0 and -1 mean the size is unknown.
        if (fileSize == 0L || fileSize == -1L) {
            fileSize = fetchContentLength(downloadInfo.downloadUrl)
            downloadInfo.fileSize = fileSize
        }
        // Completion is judged by location == fileSize, so without a size the task fails before
        // any body request.
        if (fileSize == 0L || fileSize == -1L) {
            Log.e(TAG, "获取fileSize为空")
            downloadInfo.statusCode = DownloadStatus.StatusFail.statusCode
            notifyProgress()
            return false
        }
        notifyProgress()
        val file = File(downloadInfo.targetFile)
        var location = 0L
        var inputStream: InputStream? = null
        var fos: FileOutputStream? = null
        try {
            location = downloadInfo.location
            val builder = Request.Builder()
            // Example: location 1000 and fileSize 5000 send "bytes=1000-5000". Without range
            // support the download restarts at 0 and overwrites the file.
            if (hasRange) {
                builder.addHeader("RANGE", "bytes=" + location + "-" + downloadInfo.fileSize)
            } else {
                location = 0L
            }
            val call =
                    FileDownloadManager.client.newCall(builder.url(downloadInfo.downloadUrl).build())
            // The call is registered before execute, so cancel can interrupt even a blocking
            // connect.
            activeCalls[downloadInfo.uniqueId] = call
            val response = call.execute()
            if (!response.isSuccessful) {
                response.close()
                throw Exception("HTTP " + response.code())
            }
            inputStream = response.body()?.byteStream()
            // Append mode when ranged, so resumed bytes go after the bytes already on disk.
            fos = FileOutputStream(file, hasRange)
            var len: Int
            val bytes = ByteArray(2048)
            // Stops at end of stream, or after a chunk once paused is set. Every 2048-byte chunk
            // broadcasts and writes the record to the database.
            while ((inputStream?.read(bytes) ?: -1).also { len = it } != -1 && !paused) {
                fos.write(bytes, 0, len)
                location += len.toLong()
                downloadInfo.location = location
                downloadInfo.statusCode = DownloadStatus.StatusLoading.statusCode
                notifyProgress()
            }
            fos.flush()
            // Complete only on an exact byte match with fileSize. A stream that ends short without
            // a pause counts as fail.
            if (location == downloadInfo.fileSize) {
                downloadInfo.fileMd5 = FileUtils.getFileMD5ToString(file)
                downloadInfo.statusCode = DownloadStatus.StatusComplete.statusCode
                Log.e(TAG, "=========>md5:" + downloadInfo.fileMd5)
            } else if (paused) {
                downloadInfo.statusCode = DownloadStatus.StatusPause.statusCode
            } else {
                downloadInfo.statusCode = DownloadStatus.StatusFail.statusCode
            }
            paused = false
            activeCalls.remove(downloadInfo.uniqueId)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "=============>下载失败 " + e.message)
            // A cancelled call means cancel was invoked, so it is stored as pause rather than
            // fail.
            downloadInfo.statusCode = if (activeCalls.remove(downloadInfo.uniqueId)?.isCanceled == true) DownloadStatus.StatusPause.statusCode else DownloadStatus.StatusFail.statusCode
            return false
        } finally {
            try {
                inputStream?.close()
                fos?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs on every path, including after the catch returns, so receivers always get the
            // final status.
            notifyProgress()
        }
        return downloadInfo.statusCode != DownloadStatus.StatusFail.statusCode
    }

    /**
     * Runs on the caller's thread. Receivers read the record under EXTRA_DOWNLOAD_FILE, and the
     * database save is done inline.
     */
    private fun notifyProgress() {
        val intent = Intent(downloadInfo.action)
        intent.putExtra("EXTRA_DOWNLOAD_FILE", downloadInfo as Serializable)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        DownloadDatabase.getDatabase(context).getDownloadDao().save(downloadInfo)
    }

    /**
     * The status becomes pause even when no call is active. The running loop then fails inside the
     * catch, which also sees the cancelled call and keeps pause.
     */
    fun cancel() {
        if (activeCalls[downloadInfo.uniqueId] != null) activeCalls[downloadInfo.uniqueId]!!.cancel()
        downloadInfo.statusCode = DownloadStatus.StatusPause.statusCode
        notifyProgress()
    }

    /**
     * Only sets the flag; doDownload stores the pause status after the current chunk is written.
     */
    fun pause() {
        paused = true
    }

    /**
     * Exceptions are swallowed here because doDownload has already recorded the status.
     */
    override fun run() {
        Log.e(TAG, "=======>Download run.thread name:" + Thread.currentThread().name)
        try {
            doDownload()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG = "fileDownload"
    }

    // init需要写在下面，为了让init之前的属性初始化完毕
    init {
        downloadInfo = requestInfo.getDownloadInfo(context)
        var fileSize: Long = downloadInfo.fileSize
        var location: Long = downloadInfo.location
        val file = File(downloadInfo.targetFile)
        // An offset of 0 means a fresh start, so a leftover file is removed and ranged append mode
        // cannot add to stale bytes.
        if (location == 0L) {
            Log.e(TAG, "=======>location is 0")
            if (file.exists()) file.delete()
        } else {
            Log.e(TAG, "=======>DownloadInfo exist")
            if (!file.exists()) {
                // 本地文件已不存在，删除记录并从头下载
                DownloadDatabase.getDatabase(context).getDownloadDao().delete(downloadInfo)
                // A zero size makes doDownload query the size again.
                fileSize = 0
                location = 0
            }
        }
        downloadInfo.fileSize = fileSize
        downloadInfo.location = location
        hasRange = downloadInfo.hasRange
    }
}
