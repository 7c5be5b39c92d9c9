/*
 * Downloads a named voice object from OSS into the local voice cache and reports success as a
 * Boolean from a suspend call. The public entry first gets a client, which fetches or reuses a
 * short-lived federation token. As a side effect, that step stores the bucket name. The download
 * then builds its request from that stored bucket name, so the client step must come first. The
 * token, its refresh time and the bucket name are instance state shared across calls, and the
 * SDK's callback-based get is bridged into a coroutine.
 */
package com.cytavel.vehicle.middle.voice

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.middle.voice.model.api.OSSConfigRequest
import com.cytavel.vehicle.middle.voice.net.VBRepo
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * oss帮助类
 */
class VBAliOSSHelper(private val context: Context) {

    //最后刷新token时间
    private var lastRefreshTime = 0L

    //阿里oss token
    private var ossFederationToken: OSSFederationToken? = null

    //bucketName
    private var bucketName: String? = null

    /**
     * Resolves to true only after the whole object body has been read into memory and written to
     * the cache file; a missing cache path, an SDK failure, a short stream or a write error give
     * false.
     */
    private suspend fun downLoadFileFromOSS(
        ossClient: OSSClient,
        objectName: String
    ): Boolean {
        Logger.d(TAG, "downLoadFileFromOSS")
        // The target file is resolved before any network work, so no download starts when there is
        // nowhere to store it.
        val file = VBVoiceFileHelper.getVoiceFile(context, objectName)
        val fullFilePath = file?.absolutePath
        if (fullFilePath.isNullOrEmpty()) {
            return false
        }
        // bucketName comes from the last token fetch and stays null until getOSSFederationToken
        // has succeeded at least once.
        val get = GetObjectRequest(bucketName, objectName)
        return suspendCancellableCoroutine { continuation ->
            ossClient.asyncGetObject(get, object :
                OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
                override fun onFailure(
                    request: GetObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // Each resume is guarded by isActive so a callback that arrives after the
                    // coroutine was cancelled does nothing.
                    if (continuation.isActive) {
                        continuation.resume(false)
                    }
                }

                override fun onSuccess(request: GetObjectRequest?, result: GetObjectResult?) {
                    // 请求成功
                    if (result != null) {
                        val length = result.contentLength
                        // The buffer is sized from contentLength, so the whole object is held in
                        // memory and its length is narrowed to Int.
                        val buffer = ByteArray(length.toInt())
                        var readLength = 0
                        var readFailed = false
                        // read may return fewer bytes than asked, so the offset advances each
                        // pass; a 10000-byte body read as 4096, 4096 and 1808 ends with readLength
                        // 10000.
                        while (readLength < length) {
                            try {
                                val count = result.objectContent.read(
                                    buffer, readLength,
                                    length.toInt() - readLength
                                )
                                // 流提前结束
                                if (count < 0) {
                                    readFailed = true
                                    break
                                }
                                readLength += count
                            } catch (e: Exception) {
                                e.printStackTrace()
                                readFailed = true
                                break
                            }
                        }
                        // The stream is closed whether or not reading failed, and any error from
                        // close is ignored.
                        runCatching { result.objectContent.close() }
                        if (readFailed) {
                            if (continuation.isActive) {
                                continuation.resume(false)
                            }
                            return
                        }
                        try {
                            // Writing starts only once the full body is in memory, so a failed
                            // read never writes partial data here.
                            FileOutputStream(fullFilePath).use { out ->
                                out.write(buffer)
                            }
                            if (continuation.isActive) {
                                continuation.resume(true)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A failed write removes the file so that checkVoiceFile, which only
                            // tests existence, will not report a broken file as present.
                            file?.delete()
                            if (continuation.isActive) {
                                continuation.resume(false)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * 获取oss客户端
     * @return OSSClient?
     */
    private suspend fun getOSSClient(): OSSClient? {
        // Without a token there is no client, and the caller then reports the download as failed.
        val token = getOSSFederationToken() ?: return null
        var ossClient: OSSClient? = null
        try {
            // The provider returns the token captured when the client was built, so each client
            // keeps that token rather than refreshing it.
            val ossCredentialProvider = object : OSSFederationCredentialProvider() {
                override fun getFederationToken(): OSSFederationToken {
                    return token
                }
            }
            Logger.d(TAG, "getOSSClient")
            val conf = ClientConfiguration().apply {
                //连接超时
                connectionTimeout = 15 * 1000
                //socket超时
                socketTimeout = 15 * 1000
                //最大并发请求数
                maxConcurrentRequest = 5
                //失败后最大重试次数
                maxErrorRetry = 2
            }
            // Any exception while building the client is logged and becomes a null return.
            ossClient = OSSClient(
                context.applicationContext,
                END_POINT,
                ossCredentialProvider,
                conf
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.d(TAG, e.message)
        }
        return ossClient
    }

    /**
     * 获取oss用户认证信息
     * @return OSSFederationToken?
     */
    private suspend fun getOSSFederationToken(): OSSFederationToken? {
        //每隔5分钟更新一次Token
        if (System.currentTimeMillis() - lastRefreshTime < TOKEN_INTERVAL && ossFederationToken != null) {
            // A token is reused while it is younger than TOKEN_INTERVAL; fetched at minute 0, a
            // call at minute 4 reuses it and a call at minute 6 fetches again.
            return ossFederationToken
        }
        val response = VBRepo.getOSSConfig(OSSConfigRequest())
        return if (response.isSuccess && response.data != null) {
            // Refresh time, bucket name and token change only on a successful response; on failure
            // null is returned and the old time stays, so the next call tries again.
            lastRefreshTime = System.currentTimeMillis()
            val data = response.data
            bucketName = data.bucketName
            // A missing expiration is passed on as an empty string.
            OSSFederationToken(
                data.accessKeyId,
                data.accessKeySecret,
                data.securityToken,
                data.expiration ?: ""
            ).also {
                ossFederationToken = it
            }
        } else {
            null
        }
    }

    /**
     * 下载语音文件
     * @param objectName String
     */

    suspend fun downVoiceFile(objectName: String): Boolean {
        // A new client is built on every call, though the token behind it may come from the cache.
        val ossClient = getOSSClient() ?: return false
        return downLoadFileFromOSS(ossClient, objectName)
    }

    companion object {

        private const val TAG = "VBAliOSSHelper"

        //阿里oss节点
        private const val END_POINT = "https://cn-hangzhou.oss.aliyuncs.com"

        //oss token更新时间间隔
        private const val TOKEN_INTERVAL = 5 * 60 * 1000L
    }
}
