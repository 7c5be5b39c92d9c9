/*
 * Uploads a local file to an OSS bucket and then polls a car-check endpoint until it reaches a
 * final verdict. Upload credentials come from SCRepo.getSTSToken and are cached in this object's
 * fields, which every provider instance reads and writes. The client is built lazily on the first
 * upload. Each upload's callback result is turned into a suspending return value. getResultStatus
 * calls itself after a delay while the check is still pending, and reports the verdict through
 * ICarCheckResult.
 */
package com.cytavel.middle.securitycenter.video

import android.os.SystemClock
import android.util.Log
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
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.CarCheckRequest
import com.cytavel.publicbundle.logger.Logger
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

object VideoUploader {

    private const val bucketName = "kepler-notcar"
    private const val ossEndpoint = "https://cn-hangzhou.oss.aliyuncs.com"

    private const val requestTimeoutMillis = 15 * 1000
    private const val maxConcurrentRequests = 5
    private const val maxErrorRetries = 2

    /**
     * The Int product 7,776,000 is widened by the trailing L before the last multiplication, so
     * the result 7,776,000,000 does not overflow Int.
     */
    private const val defaultExpirationMillis = 3 * 30 * 24 * 60 * 60 * 1000L//3个月过期

    /** 拿token时间间隔. */
    private const val tokenCacheMillis = 1000 * 10L
    private var cachedToken: OSSFederationToken? = null
    private var lastTokenFetchTime = 0L

    private fun getOSSProvider(): OSSFederationCredentialProvider = object : OSSFederationCredentialProvider() {
        override fun getFederationToken(): OSSFederationToken? {
            val now = SystemClock.elapsedRealtime()
            if(now - lastTokenFetchTime > tokenCacheMillis){
                val stsResult = SCRepo.getSTSToken()
                // If the fetch fails, the code falls through and returns the previous token, which
                // is null before the first success.
                if(stsResult?.isSuccess == true && stsResult.data != null){
                    val data = stsResult.data!!
                    lastTokenFetchTime = now
                    Logger.info("get token from server expiration=${data.expiration}")
                    VideoUploader.cachedToken = OSSFederationToken(data.accessKeyId, data.accessKeySecret,
                        data.securityToken, data.expiration/1000L)
                    return VideoUploader.cachedToken
                }
            }
            Logger.info("get token from cache expiration =${VideoUploader.cachedToken?.expiration}")
            return VideoUploader.cachedToken
        }
    }

    /**
     * Utils.getApp() must already be initialized when the first upload runs, because the client is
     * created at that point.
     */
    private val ossClient: OSS by lazy {
        val conf = ClientConfiguration()
        conf.connectionTimeout = requestTimeoutMillis // 连接超时
        conf.socketTimeout = requestTimeoutMillis // socket超时
        conf.maxConcurrentRequest = maxConcurrentRequests // 最大并发请求数
        conf.maxErrorRetry = maxErrorRetries // 失败后最大重试次数

        OSSClient(Utils.getApp(), ossEndpoint, getOSSProvider(), conf)
    }

    /**
     * 上传文件
     */
    suspend fun uploadFile2OSS(
        filePath: String,
        ossPath: String
    ): String? {
        val metadata = ObjectMetadata()
        try {
            // If computing the MD5 throws, the upload still goes ahead, just without a Content-MD5
            // header.
            metadata.contentMD5 = BinaryUtil.calculateBase64Md5(filePath)
        } catch (e: Throwable) {
        }

        // The object is set to expire three months after the local wall-clock time.
        metadata.expirationTime = Date(System.currentTimeMillis() + defaultExpirationMillis)

        val oss = ossClient
        val put = PutObjectRequest(bucketName, ossPath, filePath, metadata)

        return suspendCancellableCoroutine { cont ->
            val task = oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onFailure(
                    request: PutObjectRequest,
                    clientException: ClientException?,
                    serviceException: ServiceException?,
                ) {
                    serviceException?.let {
                        Logger.d(
                            "xxxx,uploadFile2OSS name=" + filePath + " errorMsg = " + it.message
                        )
                        // A new provider still shares the cached token and timestamp, so a refetch
                        // happens only if the 10 s window has passed.
                        oss.updateCredentialProvider(getOSSProvider())
                    }
                    // Any failure resumes with an empty string and success resumes with the ETag,
                    // so callers can tell the two apart. Neither path returns null.
                    cont.resume("")
                    Logger.d("uploadFile2OSS name=" + filePath + " Exception")
                }

                override fun onSuccess(
                    request: PutObjectRequest,
                    result: PutObjectResult
                ) {
                    Logger.d("xxxx,uploadFile2OSS  Success name=" + filePath + " ossPath=" + ossPath)
                    cont.resume(result.eTag)
                }
            })
            // Cancelling the coroutine also cancels the OSS upload task.
            cont.invokeOnCancellation { task.cancel() }
        }
    }

    /**
     * 三方回调接口
     * code:
    1001   审核通过
    2001   审核拒绝
    1002 任务审核中
     */
    @Throws
    suspend fun getResultStatus(
        imgUrl: String,
        videoUrl: String,
        taskId: String,
        checkImgSource: String,
        carStatus: String,
        checkResult: ICarCheckResult
    ) {
        val time = System.currentTimeMillis()
        val request = CarCheckRequest(imgUrl, videoUrl, taskId, checkImgSource, carStatus)
        val result = SCRepo.getVinCheckStatus(request)
        Log.i("xxxx,", "getResultStatus cost = ${System.currentTimeMillis()-time}")
        val resultData = result.data
        Log.i("xxxx,", "resultData.code =${resultData?.code}")
        Log.i("xxxx,", "resultData.msg =${resultData?.msg}")
        // When the first query with source "1" is still pending, it is retried at once with source
        // "2" and no delay.
        if (checkImgSource == "1" && resultData != null && resultData.code == "1002") {
            getResultStatus(imgUrl, videoUrl, taskId, "2", carStatus, checkResult)
            return
        }

        // A true result counts as a pass even when the code says otherwise.
        if (resultData?.result == true || resultData?.code == "1001") {
            checkResult.onCheckPassed()
        } else if (resultData?.code == "2001" || resultData?.code == "2002") {
            checkResult.onCheckFailed(resultData.code, resultData.msg)
        } else if (resultData?.code == "1002") {
            // Polling continues every 3 s with source "2" for as long as the code stays 1002 or
            // the data is null. There is no limit on the number of attempts.
            delay(3000)
            getResultStatus(imgUrl, videoUrl, taskId, "2", carStatus, checkResult)
        }else if(resultData == null){
            delay(3000)
            getResultStatus(imgUrl, videoUrl, taskId, "2", carStatus, checkResult)
        }
    }
}
