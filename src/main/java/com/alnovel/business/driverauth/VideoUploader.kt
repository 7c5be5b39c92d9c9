/*
 * Uploads a local file to an OSS bucket as a suspend call, using a lazily built OSS client whose
 * credentials come from a federation-token provider. The provider fetches temporary keys from
 * AuthApi and caches them in this object's shared fields under a lock on VideoUploader, so every
 * provider instance created here reads and writes the same cached token. uploadFile turns the
 * SDK's asynchronous put into a coroutine result: the object's ETag on success, or an empty string
 * on failure. A service error swaps in a fresh provider before resuming.
 */
package com.alnovel.business.driverauth

import android.os.SystemClock
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.Utils
import com.cytavel.component.logger.Logger
import com.alnovel.business.repo.api.AuthApi
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object VideoUploader {

    private const val ossEndpoint = "https://cn-hangzhou.oss.aliyuncs.com"
    private const val ossBucket = "kepler-notcar"
    /**
     * 2160 hours, which is 90 days; it is used only as the uploaded object's metadata expiration
     * time, not for the token.
     */
    private const val tokenValidityMillis = 2160 * 60 * 60 * 1000L
    private const val ossTimeoutMillis = 15 * 1000
    private const val maxConcurrentRequests = 5
    private const val maxErrorRetries = 2

    //token 更新间隔 10s
    private const val tokenRefreshIntervalMillis = 1000L * 10

    /**
     * Elapsed-realtime timestamp of the last successful token fetch; starting at 0 makes the first
     * request fetch unless fewer than 10 s have passed since boot.
     */
    private var tokenTime = 0L
    private var token: OSSFederationToken? = null
    /**
     * Built on first use from uploadFile; the provider cast is to the interface type the OSSClient
     * constructor takes.
     */
    private val ossClient: OSS by lazy {
        val clientConfiguration = ClientConfiguration().apply {
            connectionTimeout = ossTimeoutMillis
            socketTimeout = ossTimeoutMillis
            maxConcurrentRequest = maxConcurrentRequests
            maxErrorRetry = maxErrorRetries
        }
        val provider = createOssProvider()
        OSSClient(
            Utils.getApp(),
            ossEndpoint,
            provider as? OSSCredentialProvider,
            clientConfiguration
        )
    }

    private fun createOssProvider(): OSSFederationCredentialProvider {
        return object : OSSFederationCredentialProvider() {
            override fun getFederationToken(): OSSFederationToken? {
                // Locking on the object serialises refreshes across the client's concurrent
                // requests, so several uploads starting together do not each call the server.
                return synchronized(VideoUploader) {
                    val now = SystemClock.elapsedRealtime()
                    // Refresh only when more than 10 s have passed since the last success; e.g. a
                    // call 4 s after a fetch reuses the cached token. tokenTime moves only on a
                    // successful response with data, so a failed fetch is retried on the next
                    // call.
                    if (now - tokenTime > tokenRefreshIntervalMillis) {
                        val response = AuthApi.getVideoOssToken()
                        if (response?.isSuccess == true) {
                            response.data?.let { data ->
                                tokenTime = now
                                Logger.i("get token from server expiration=${data.expiration}")
                                token = OSSFederationToken(
                                    data.accessKeyId,
                                    data.accessKeySecret,
                                    data.securityToken,
                                    data.expiration / 1000
                                )
                                // Non-local return out of the inline synchronized block, handing
                                // back the new token and releasing the lock.
                                return token
                            }
                        }
                    }
                    // Reached when no refresh was due or the fetch failed; the cached token may
                    // still be null here.
                    Logger.i("get token from cache expiration =${token?.expiration}")
                    token
                }
            }
        }
    }

    suspend fun uploadFile(name: String?, ossPath: String?): String =
        suspendCancellableCoroutine { continuation ->
            val metadata = ObjectMetadata()
            kotlin.runCatching {
                // Base64 MD5 of the file at path name; if reading it fails, the header is left
                // unset and the upload goes ahead anyway.
                metadata.contentMD5 = BinaryUtil.calculateBase64Md5(name)
            }
            metadata.expirationTime = Date(System.currentTimeMillis() + tokenValidityMillis)

            // name is the local file path and ossPath the object key inside the bucket.
            val request = PutObjectRequest(ossBucket, ossPath, name, metadata)

            val task = ossClient.asyncPutObject(
                request,
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                        Logger.d("uploadFile2OSS  Success name=$name ossPath=$ossPath")
                        continuation.resume(result.eTag)
                    }

                    override fun onFailure(
                        request: PutObjectRequest,
                        clientException: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        serviceException?.run {
                            Logger.w("uploadFile2OSS name=$name errorMsg = $message")
                            // Only server-side errors replace the provider; the new one shares the
                            // cached token and tokenTime, so it fetches again only once the 10 s
                            // interval has passed.
                            ossClient.updateCredentialProvider(createOssProvider())
                        }
                        // Every failure, client or service, resolves with an empty string instead
                        // of throwing, so callers must test for it.
                        continuation.resume("")
                        Logger.w("uploadFile2OSS name=$name Exception")
                    }
                })

            // Cancelling the coroutine also cancels the in-flight put task.
            continuation.invokeOnCancellation {
                task.cancel()
            }
        }
}
