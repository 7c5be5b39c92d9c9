/*
 * Uploads local files to an OSS bucket as a suspend call and resumes with the object's ETag. A
 * lazily built OSS client gets temporary credentials through a federation provider. The provider
 * fetches a token from SecurityRepo at most once per refresh interval and otherwise returns the
 * token cached in this object. The cache and refresh time live on the object, so every provider
 * instance created here shares them, including the one swapped in after a server error. Each
 * upload attaches an MD5 and an expiration time, and cancelling the coroutine cancels the
 * underlying task.
 */
package com.cytavel.hitch.business.driverauth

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
import com.cytavel.component.logger.Logger
import com.cytavel.express.repo.securityCenter.SecurityRepo
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 *  视频上传oss工具类
 */
object VideoUploader {

    /**
     * Measured with SystemClock.elapsedRealtime, so wall-clock changes do not affect it; it stays
     * unchanged after a failed fetch, so the next credential request retries at once.
     */
    private var lastTokenRefreshTime = 0L //上次刷新时间
    private const val tokenRefreshIntervalMillis = 10 * 1000L //刷新间隔 10s
    /**
     * Last token fetched successfully; null until the first success, and returned as is, null
     * included, whenever a fetch is skipped or fails.
     */
    private var cachedToken: OSSFederationToken? = null
    private const val ossEndpoint = "https://oss-cn-hangzhou.aliyuncs.com"
    private const val bucketName = "kepler-notcar"
    /**
     * 90 days: 90*24*60*60 = 7,776,000 is computed as Int, then times 1000L gives 7,776,000,000 as
     * Long, which is beyond Int range.
     */
    private const val expirationMillis = 90 * 24 * 60 * 60 * 1000L
    private const val connectTimeout = 15000
    private const val maxConcurrentRequests = 5
    private const val maxErrorRetry = 2

    /**
     * Built on the first upload; connection and socket timeouts are both 15000 ms, and the client
     * retries failed requests up to maxErrorRetry times.
     */
    private val ossClient: OSS by lazy {
        val conf = ClientConfiguration().apply {
            connectionTimeout = connectTimeout
            socketTimeout = connectTimeout
            maxConcurrentRequest = maxConcurrentRequests
            maxErrorRetry = VideoUploader.maxErrorRetry
        }
        OSSClient(Utils.getApp(), ossEndpoint, getOSSProvider(), conf)
    }

    private fun getOSSProvider(): OSSFederationCredentialProvider {
        return object : OSSFederationCredentialProvider() {
            override fun getFederationToken(): OSSFederationToken? {
                val currentTime = SystemClock.elapsedRealtime()
                // Throttles server calls: a request within 10 s of the last successful refresh
                // falls through to the cached token.
                if (currentTime - lastTokenRefreshTime > tokenRefreshIntervalMillis) {
                    val result = SecurityRepo.getOssToken()
                    if (result?.isSuccess == true && result.data != null) {
                        lastTokenRefreshTime = currentTime
                        result.data?.run {
                            Logger.i("get token from server expiration=$expiration")
                            // Expiration is divided by 1000 before building the token, e.g. 90000
                            // becomes 90.
                            val lastToken = OSSFederationToken(
                                accessKeyId, accessKeySecret, securityToken, expiration / 1000L
                            )
                            this@VideoUploader.cachedToken = lastToken
                            return lastToken
                        }
                    }
                }
                Logger.i("get token from cache expiration =${cachedToken?.expiration}")
                return cachedToken
            }
        }
    }

    suspend fun uploadFile2OSS(
        filePath: String,
        ossPath: String
    ): String = suspendCancellableCoroutine {
        val metadata = ObjectMetadata()
        // If the MD5 cannot be computed, the failure is swallowed and the upload goes on without
        // Content-MD5.
        runCatching { metadata.contentMD5 = BinaryUtil.calculateBase64Md5(filePath) }
        metadata.expirationTime = Date(System.currentTimeMillis() + expirationMillis)
        val put = PutObjectRequest(bucketName, ossPath, filePath, metadata)
        val task = ossClient.asyncPutObject(put,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    Logger.d("uploadFile2OSS  Success name=$filePath ossPath=$ossPath")
                    val eTag = result.eTag
                    // Resumes the waiting coroutine with the ETag the server returned.
                    it.resume(eTag)
                }

                override fun onFailure(
                    request: PutObjectRequest,
                    clientException: ClientException?,
                    serverException: ServiceException?
                ) {
                    clientException?.run {
                        Logger.w("uploadFile2OSS name=$filePath clientErrorMsg = $message cause = $cause")
                    }
                    serverException?.run {
                        Logger.w("uploadFile2OSS name=$filePath errorMsg = $message")
                        // Replaces the provider after a server error; the new one shares the same
                        // cache and refresh time, so it only refetches once the interval has
                        // passed.
                        ossClient.updateCredentialProvider(getOSSProvider())
                    }
                    // Failure resumes with an empty string instead of throwing, so callers must
                    // check the result.
                    it.resume("")
                    Logger.w("uploadFile2OSS name=$filePath Exception")
                }
            })

        // Cancelling the waiting coroutine also cancels the upload task.
        it.invokeOnCancellation {
            task.cancel()
        }
    }


}
