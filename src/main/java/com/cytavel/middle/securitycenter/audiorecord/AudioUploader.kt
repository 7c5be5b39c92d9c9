package com.cytavel.middle.securitycenter.audiorecord

import android.os.SystemClock
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.middle.securitycenter.config.AudioConfigManager
import com.cytavel.middle.securitycenter.db.AudioRecordDBHelper
import com.cytavel.middle.securitycenter.db.AudioRecordEntity
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.util.getFileDuration
import com.cytavel.publicbundle.logger.Logger
import java.io.File
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Uploads recorded audio files to the OSS bucket and records each successful upload in the local
 * database.
 */
internal object AudioUploader {
    private const val ossEndpoint = "https://cn-hangzhou.oss.aliyuncs.com"
    private const val bucketName = "avenger-safe-data" //bucket名称

    // 上传文件在OSS上的过期时间: 90天
    private const val expireMillis = 60 * 60 * 24 * 90 * 1000L

    /**
     * 15000 ms, used for both the connection and the socket timeout.
     */
    private const val timeoutMillis = 3000 * 5
    private const val maxConcurrentRequests = 5
    private const val maxErrorRetry = 2
    /**
     * A fetch within 10 s of the last successful one returns cachedToken without asking the
     * server.
     */
    private const val tokenRefreshIntervalMillis = 10 * 1000L //10秒钟刷新一次,不要高频请求

    /**
     * This uses elapsedRealtime, so changing the wall clock cannot block or force a refresh. It is
     * set only after a successful fetch, so a failed fetch is retried on the next call.
     */
    private var lastTokenFetchTime = 0L
    private var cachedToken: OSSFederationToken? = null
    private val coroutineSupport = CoroutineSupport()

    /**
     * The client is built on first use, and the provider it gets at that point is kept.
     */
    private val ossClientLazy = lazy {
        val conf = ClientConfiguration()
        conf.connectionTimeout = timeoutMillis // 连接超时时间
        conf.socketTimeout = timeoutMillis    // socket超时时间
        conf.maxConcurrentRequest = maxConcurrentRequests // 最大并发请求数
        conf.maxErrorRetry = maxErrorRetry     // 失败后最大重试次数
        OSSClient(Utils.getApp(), ossEndpoint, ossProvider, conf) // 该callback不仅回调回鉴权信息，还要负责再次刷新sts
    }

    private val ossClient: OSS
        get() = ossClientLazy.value

    /**
     * Each read creates a new provider object. All of them share lastTokenFetchTime and
     * cachedToken, so the throttle applies across instances.
     */
    private val ossProvider: OSSFederationCredentialProvider
        get() {
            return object : OSSFederationCredentialProvider() {
                override fun getFederationToken(): OSSFederationToken? {
                    val currentTime = SystemClock.elapsedRealtime()
                    // If the fetch fails or returns no data, the previous token is returned, which
                    // may be stale or null.
                    if (currentTime - lastTokenFetchTime > tokenRefreshIntervalMillis) {
                        val tokenRspData = SCRepo.fetchOssToken()
                        if (tokenRspData?.isSuccess == true) {
                            val data = tokenRspData.data
                            if (data != null) {
                                lastTokenFetchTime = currentTime
                                Logger.d("get token from server expiration=${data.expiration}")
                                this@AudioUploader.cachedToken = OSSFederationToken(
                                    data.accessKeyId,
                                    data.accessKeySecret,
                                    data.securityToken,
                                    data.expiration / 1000L
                                )
                                return this@AudioUploader.cachedToken
                            }
                        }
                    }
                    Logger.d("get token from cache expiration =${this@AudioUploader.cachedToken?.expiration}")
                    return this@AudioUploader.cachedToken
                }
            }
        }

    /**
     * Returns the eTag of the stored object and throws the client or service exception on failure.
     */
    private suspend fun uploadFile2OSS(entity: AudioRecordEntity): String {
        // 创建上传请求
        val metadata = ObjectMetadata()
        try {
            // If the MD5 cannot be computed, the upload still goes ahead without a Content-MD5
            // header.
            metadata.contentMD5 = BinaryUtil.calculateBase64Md5(entity.path)//内容的md5
        } catch (ignore: Throwable) {

        }
        // Sets the object to expire 90 days after this upload.
        metadata.expirationTime = Date(System.currentTimeMillis() + expireMillis)
        val name = File(entity.path).name
        val put = PutObjectRequest(bucketName, entity.ossPath, entity.path, metadata)
        // 异步上传文件
        return suspendCancellableCoroutine { continuation ->
            val task = ossClient.asyncPutObject(put,
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                        Logger.d("uploadFile2OSS  Success name=$name url=${entity.ossPath}")
                        continuation.resume(result.eTag)
                    }

                    override fun onFailure(
                        request: PutObjectRequest,
                        clientException: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        when {
                            serviceException != null -> {
                                Logger.d("uploadFile2OSS name=$name errorMsg = ${serviceException.message}")
                                // Installs a fresh provider before failing, but the next token is
                                // still subject to the 10 s throttle.
                                ossClient.updateCredentialProvider(ossProvider)
                                continuation.resumeWithException(serviceException)
                            }
                            clientException != null -> {
                                Logger.d("uploadFile2OSS name=$name errorMsg = ${clientException.message}")
                                continuation.resumeWithException(clientException)
                            }
                            else -> {
                                continuation.resumeWithException(Exception("Unknown Exception"))
                                Logger.d("uploadFile2OSS name=$name Unknown Exception")
                            }
                        }
                    }
                })
            // Cancelling the caller also cancels the OSS task, so the callback does not resume a
            // cancelled continuation.
            continuation.invokeOnCancellation {
                task.cancel()
            }
        }
    }

    /**
     * Uploads the files one after another on IO. It returns only the entities that were uploaded
     * in this call, and an empty input returns an empty list. Failed uploads keep their database
     * row unchanged.
     */
    suspend fun uploadEntityList2OSS(list: List<AudioRecordEntity>): List<AudioRecordEntity> {
        return suspendCoroutine { continuation ->
            coroutineSupport.launch(Dispatchers.IO) {
                Logger.d("doUpload count =${list.size} ...")
                if (list.isEmpty()) {
                    continuation.resume(emptyList())
                    return@launch
                }

                val resultList = ArrayList<AudioRecordEntity>()
                // The file still being recorded is skipped and left in the database.
                list.forEach { entity ->
                    if (entity.path == SCAudioManager.currentRecordPathGet()) {
                        Logger.d("doUpload ignore current recoding path =${entity.path}")
                        return@forEach
                    }
                    val filePath = entity.path
                    val file = File(filePath)
                    // A record whose file is gone is removed, so it is not retried forever.
                    if (!file.exists()) {
                        Logger.d("doUpload path =${entity.path} not exists delete form db")
                        AudioRecordDBHelper.deleteByPath(entity.path)
                        return@forEach
                    }

                    //不合格的音频(没有进行时间上的矫正,删掉这一部分音频,他是没有意义的)
                    if (entity.duration == 0 || entity.duration > AudioConfigManager.getConfig()
                            .maxDuration + 2000
                    ) {
                        // The duration is measured again only when it is 0 or more than
                        // maxDuration + 2000 ms. For example, with maxDuration 60000, anything
                        // above 62000 is checked. The new value is saved only if the upload
                        // succeeds.
                        val realDuration = getFileDuration(entity.path)
                        entity.duration = realDuration
                        // Recordings of 100 ms or less are deleted from both disk and database.
                        if (realDuration <= 100) {
                            //如果是没有时长或者真实时长小于100毫秒,没有意义需要删除
                            Logger.d("doUpload path =${entity.path} real duration=$realDuration so delete")
                            file.delete()
                            AudioRecordDBHelper.deleteByPath(entity.path)
                            return@forEach
                        }
                    }

                    // An upload failure does not stop the loop, and the remaining entities are
                    // still tried.
                    val ossResult = try {
                        uploadFile2OSS(entity)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    // An empty eTag counts as a failure.
                    if (!ossResult.isNullOrEmpty()) {
                        entity.uploadStatus = 1
                        entity.ossResult = ossResult
                        AudioRecordDBHelper.update(entity)
                        resultList.add(entity)
                    }
                }
                Logger.d("doUpload count =${resultList.size} finish ---")
                continuation.resume(resultList)
            }
        }
    }
}
