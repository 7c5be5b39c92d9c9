/*
 * Downloads a remote file into local storage and schedules one-off WorkManager jobs. downloadFile
 * fetches the body through ServiceFactory's download service and passes it to
 * writeResponseBodyToDisk. That method streams the body on the IO dispatcher into a temporary file
 * named after the current time, then renames it to the requested name. Because the rename happens
 * only after every byte is written, the final name is only set after a complete copy. startWorker
 * stores each request it builds in requestBuild, replacing the previous one.
 */
package com.cytavel.ads.download

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.await
import java.io.File
import java.io.IOException

object HBDownloadManager {

    private const val TAG = "HBDownloadManager"

    const val ADUNIT_ID = "adUnitId"

    //创建request
    var requestBuild : OneTimeWorkRequest? = null

    /**
     * 写入文件中,下载完成后,再修改文件名字
     * @param filePath String : 写入路径
     * @param nameWithSuffix String : 本地图片名称+后缀
     */
    private suspend fun writeResponseBodyToDisk(
        body: ResponseBody,
        nameWithSuffix: String?,
        filePath: String?
    ): Boolean {
        // A null or empty target directory ends the write with false before touching the disk.
        if (filePath.isNullOrEmpty()) {
            return false
        }

        return withContext(Dispatchers.IO) {
            // The temporary name is the current time in milliseconds, for example 1700000000000.
            // It is created in the same directory as the final file.
            val tempFile = File(filePath, "${System.currentTimeMillis()}")
            try {
                val inputStream = body.byteStream()
                val outputStream = tempFile.outputStream()
                try {
                    val buffer = ByteArray(4096)
                    var bytesRead: Int
                    // Each read fills up to 4096 bytes. The loop stops when read returns -1 at the
                    // end of the stream.
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                    }

                    outputStream.flush()
                    // The rename's result becomes the method's result, so a failed rename reports
                    // false even though all bytes were written.
                    FileUtils.renameFile(tempFile.path, File(filePath, nameWithSuffix).path)
                } catch (e: IOException) {
                    "IOException: ${e.message}".logd()
                    false
                } finally {
                    inputStream.close()
                    outputStream.close()
                }
            } catch (e: IOException) {
                body.close()
                false
            }
        }
    }

    /**
     * 下载文件
     * @param url String
     * @param fileName 文件名
     * @return Boolean 下载是否成功
     */
    suspend fun downloadFile(
        url: String?,
        fileName: String?,
        filePath: String? = Setting.PATH
    ): Boolean {
        "开始下载广告 $url".logd()

        // Any exception from the call, the await or the write is logged and turned into false
        // instead of being thrown.
        return try {
            val call = ServiceFactory.downloadService.downloadFileWithDynamicUrlSync(url)
            val response = call.await()
            val success = writeResponseBodyToDisk(response, fileName, filePath)
            (if (success) "下载成功" else "下载失败").logd()
            return success
        } catch (e: Exception) {
            e.message?.logd()
            false
        }
    }

    /**
     * 开始执行任务
     */
    fun startWorker(data : Data?, workerClass: Class<out ListenableWorker>) {
        var builder: OneTimeWorkRequest.Builder = OneTimeWorkRequest.Builder(workerClass)
        data?.apply {
            builder?.setInputData(this)
        }

        // Overwrites the previous request, so requestBuild always refers to the most recently
        // enqueued job.
        requestBuild = builder.build()
        WorkManager.getInstance(AdsUtil.app).enqueue(requestBuild!!)
    }
}
