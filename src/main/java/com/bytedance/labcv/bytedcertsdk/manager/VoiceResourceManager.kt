/*
 * Keeps the voice resource folder current. downloadResource asks the server for the latest md5 and
 * archive URL and compares that md5 with the name of the locally stored zip. Only when they differ
 * does it download through downloadFile, whose DownloadCallback verifies and unzips the archive.
 * The shared resourcePath is set to voice_resource/resource whenever that folder exists, both
 * before the check and after a download, so getResourcePath returns an empty string until then.
 */
package com.bytedance.labcv.bytedcertsdk.manager

import android.util.Log
import com.bytedance.labcv.bytedcertsdk.callback.SDKCallBack
import com.bytedance.labcv.bytedcertsdk.net.BDResponse
import java.io.File
import java.util.Locale
import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

object VoiceResourceManager {
    /**
     * Stays empty until downloadResource finds or extracts the resource folder.
     */
    private var resourcePath: String = ""

    /**
     * Built on first use and shared by all downloads; the connect, read and write timeouts are
     * each 2 seconds, and a timeout ends in DownloadCallback.onFailure with code -1.
     */
    private val httpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(2, TimeUnit.SECONDS)
            .readTimeout(2, TimeUnit.SECONDS)
            .writeTimeout(2, TimeUnit.SECONDS)
            .build()
    }

    @JvmStatic
    fun getResourcePath(): String {
        return resourcePath
    }

    @JvmStatic
    fun setResourcePath(resourcePath: String) {
        VoiceResourceManager.resourcePath = resourcePath
    }

    @JvmStatic
    fun downloadResource(resourceDir: String, callback: ResultCallback) {
        val saveDir = "$resourceDir/voice_resource/resource"
        RequestManager2.getInstance().requestVoiceResource(object : SDKCallBack.CommonRequestCallback {
            override fun onRequestFinish(response: BDResponse) {
                // An already extracted folder is published right away, so earlier resources stay
                // usable even if this request fails.
                val path = saveDir.takeIf { File(saveDir).exists() }

                path?.also {
                    setResourcePath(path)
                }
                // Only a successful response carrying JSON continues; otherwise the server's error
                // code and message go straight to the caller.
                response.takeIf { it.success && it.jsonData != null }?.apply {
                    val newMD5 = jsonData.optString("md5", "")
                    val resourceUrl = jsonData.optString("resources_url", "")
                    if (isMd5Changed(resourceDir, newMD5)) {
                        downloadFile(resourceDir, resourceUrl, newMD5, object : ResultCallback {
                            override fun onResult(code: Int, msg: String) {
                                // Checked again because the folder is recreated by the unzip step
                                // in DownloadCallback.
                                saveDir.takeIf { File(saveDir).exists() }?.also {
                                    setResourcePath(it)
                                }
                                callback.onResult(code, msg)
                            }
                        })
                    } else {
                        // The same md5 as the stored zip means the extracted files are current, so
                        // nothing is downloaded.
                        callback.onResult(0, "success")
                    }
                } ?: run {
                    callback.onResult(response.errorCode, response.errorMsg)
                }
            }
        })
    }

    @JvmStatic
    fun downloadFile(resourceDir: String, url: String, newMD5: String, callback: ResultCallback) {
        // Request.Builder.url throws IllegalArgumentException for a URL that is not http or https,
        // such as an empty resources_url.
        val request: Request = Request.Builder().url(url)
            .build()
        val call = httpClient.newCall(request)
        call.enqueue(DownloadCallback(callback,resourceDir,newMD5))
    }

    @JvmStatic
    fun isMd5Changed(resourceDir: String, newMD5: String): Boolean {
        val oldMD5 = readLocalMd5(resourceDir)
        // With no stored zip the local value is "", so any non-empty server md5 counts as changed.
        return oldMD5 != newMD5
    }

    // The downloaded zip is stored under its md5, so the file name holds the local md5
    @JvmStatic
    private fun readLocalMd5(resourceDir: String): String {
        return File("$resourceDir/voice_resource/ori_resource").let {
            if (it.exists()) {
                try {
                    // Searches only the folder and its direct children and takes the first entry
                    // with a zip extension in any letter case.
                    it.walk().maxDepth(1).first { it.extension.lowercase(Locale.getDefault()) == "zip" }
                        .nameWithoutExtension
                } catch (e: NoSuchElementException) {
                    Log.d("getAbsoluteFontPath", "NoSuchElementException: ${e.message}")
                    ""
                }
            } else {
                ""
            }
        }
    }
}
