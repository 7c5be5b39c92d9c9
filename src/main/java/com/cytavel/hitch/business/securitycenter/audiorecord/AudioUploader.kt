/*
 * Uploads recorded audio files to an OSS bucket and writes each outcome to the audio record
 * database. doUpload loads the user's records with uploadStatus 0 and uploads them concurrently
 * through uploadFile2OSS, a suspending wrapper around the SDK's asynchronous put. On success a
 * record gets its missing duration, status 1 and the returned eTag, and its local file is deleted;
 * failed records stay pending for the next call. The lazily built client signs requests with
 * temporary credentials, fetched from the server at most once per 10 seconds and cached in
 * cachedToken.
 */
package com.cytavel.hitch.business.securitycenter.audiorecord

import android.content.Context
import android.media.MediaPlayer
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
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.share.HitchSecurityRepo
import com.cytavel.hitch.room.dao.AudioRecordDao
import com.cytavel.hitch.room.entity.AudioRecordEntity
import com.cytavel.publicbundle.logger.Logger
import java.io.File
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 音频文件上传
 */
class AudioUploader(private val context: Context, dao: AudioRecordDao) {
    private val audioRecordDao: AudioRecordDao = dao

    /**
     * Built on first use, so the first upload pays for creating the client; the SDK asks the
     * provider below whenever it needs credentials.
     */
    private val ossClient: OSS by lazy {
        val credentialProvider = object : OSSFederationCredentialProvider() {
            override fun getFederationToken(): OSSFederationToken? {
                // With the 10,000 ms interval, a call 5,000 ms after the last fetch returns the
                // cache, while one 10,001 ms after fetches again; since lastTokenRequestTime
                // starts at 0 and elapsedRealtime counts from boot, the first call normally
                // fetches.
                val now = SystemClock.elapsedRealtime()
                if (now - lastTokenRequestTime > TOKEN_REFRESH_INTERVAL_MILLIS) { //距离上次刷新已超过设定时间，需要去刷新token
                    // Stamped before the fetch, so a failed or empty response also blocks another
                    // attempt for 10 seconds, during which the cached token, possibly null, is
                    // returned.
                    lastTokenRequestTime = now
                    val response = HitchSecurityRepo.fetchOssUploadToken()
                    Logger.debug(TAG, "token response success=${response?.isSuccess}")
                    if (response != null && response.isSuccess) {
                        val token = response.data
                        if (token != null) {
                            Logger.debug(TAG, "get token from server, expiration=${token.expiration}")
                            val newToken = OSSFederationToken(
                                token.accessKeyId,
                                token.accessKeySecret,
                                token.securityToken,
                                token.expiration
                            )
                            // Stored so calls inside the 10-second window reuse these credentials.
                            this@AudioUploader.cachedToken = newToken
                            return newToken
                        }

                    }
                }
                Logger.debug(TAG, "get cached token, exists=${cachedToken != null}")

                return cachedToken
            }
        }
        val conf = ClientConfiguration()
        conf.connectionTimeout = TIMEOUT_MILLIS //连接超时，15秒
        conf.socketTimeout = TIMEOUT_MILLIS // socket超时，15秒
        conf.maxConcurrentRequest = MAX_CONCURRENT_REQUESTS // 最大并发请求数，5个
        conf.maxErrorRetry = MAX_ERROR_RETRY // 失败后最大重试次数，2次
        OSSClient(context.applicationContext, ossEndpoint, credentialProvider, conf)
    }

    private val coroutineSupport = CoroutineSupport()

    /**
     * The user whose pending records doUpload picks up, so it must be set before uploadNow.
     */
    var userId: String = ""
    var splitStartTime: Long? = null //上传时跳过分割开始时间与此相同的文件

    /**
     * 获取本地音频文件的时长，失败返回0
     */
    private fun queryDuration(path: String): Int {
        // Returns the length MediaPlayer reports after preparing the file, in milliseconds; the
        // player is released in the finally block even when setDataSource or prepare throws, and
        // any exception yields 0.
        return try {
            val mediaPlayer = MediaPlayer()
            try {
                mediaPlayer.setDataSource(path)
                mediaPlayer.prepare()
                mediaPlayer.duration
            } finally {
                mediaPlayer.release()
            }
        } catch (e: Exception) {
            Logger.e(TAG, "get duration fall:$path")
            0
        }
    }

    /**
     * Volatile because the credential providers read and write it from SDK threads while other
     * uploads run; every provider of this instance shares it.
     */
    @Volatile
    private var cachedToken: OSSFederationToken? = null

    @Volatile
    private var lastTokenRequestTime = 0L

    /**
     * Suspends until the SDK callback fires: success resumes with the object's eTag, every failure
     * resumes with an exception, which doUpload catches so the record stays pending.
     */
    private suspend fun uploadFile2OSS(entity: AudioRecordEntity): String =
        suspendCancellableCoroutine<String> { cont ->

            val metdata = ObjectMetadata()
            // Base64 MD5 of the local file, sent as Content-MD5 so the server can check the
            // uploaded bytes.
            metdata.contentMD5 = try {
                BinaryUtil.calculateBase64Md5(entity.path)
            } catch (e: Exception) {
                ""
            }

            metdata.expirationTime = Date(System.currentTimeMillis() + EXPIRATION_MILLIS)
            Logger.debug(TAG, "expiration date=${metdata.expirationTime}")
            // Uploads the file at entity.path under the key entity.getOssPath() gives.
            val putRequest = PutObjectRequest(bucketName, entity.getOssPath(), entity.path, metdata)

            val task = ossClient.asyncPutObject(
                putRequest,
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                        Logger.debug(
                            TAG,
                            "UploadSuccess: etag=${result.eTag}, body = ${result.serverCallbackReturnBody}"
                        )
                        // The eTag becomes the record's ossResult; doUpload treats a null or empty
                        // one as failure.
                        cont.resume(result.eTag)
                    }

                    override fun onFailure(
                        request: PutObjectRequest,
                        clientException: ClientException?,
                        serviceException: ServiceException?
                    ) {

                        // 请求异常
                        if (serviceException != null) {
                            Logger.e(
                                TAG,
                                "server error: code=${serviceException.errorCode}, msg=${serviceException.rawMessage}"
                            )
                            // Swaps in a provider with the same 10-second throttle over the shared
                            // cachedToken and lastTokenRequestTime, so an error within 10 seconds
                            // of the last fetch keeps the cached credentials.
                            val credentialProvider =
                                object : OSSFederationCredentialProvider() {
                                    override fun getFederationToken(): OSSFederationToken? {
                                        val now = SystemClock.elapsedRealtime()
                                        if (now - lastTokenRequestTime > TOKEN_REFRESH_INTERVAL_MILLIS) { //距离上次刷新已超过设定时间，需要去刷新token
                                            lastTokenRequestTime = now
                                            val response =
                                                HitchSecurityRepo.fetchOssUploadToken()
                                            Logger.debug(TAG, "token response success=${response?.isSuccess}")
                                            if (response != null && response.isSuccess) {
                                                val token = response.data
                                                if (token != null) {
                                                    Logger.debug(TAG, "get token from server, expiration=${token.expiration}")
                                                    val newToken = OSSFederationToken(
                                                        token.accessKeyId,
                                                        token.accessKeySecret,
                                                        token.securityToken,
                                                        token.expiration
                                                    )
                                                    this@AudioUploader.cachedToken = newToken
                                                    return newToken
                                                }

                                            }
                                        }
                                        Logger.debug(TAG, "get cached token, exists=${cachedToken != null}")

                                        return cachedToken
                                    }
                                }
                            ossClient.updateCredentialProvider(credentialProvider)
                            // Resumed after the swap, so the new provider is in place before
                            // doUpload sees the failure.
                            cont.resumeWithException(serviceException)
                        } else if (clientException != null) {
                            clientException.printStackTrace()
                            // 客户端异常，例如网络异常等
                            Logger.e(TAG, "client error: ${clientException.message}")
                            cont.resumeWithException(clientException)
                        } else {
                            cont.resumeWithException(Exception("Unknown Exception"))
                            Logger.e(TAG, "unknown error")
                        }
                    }
                })

            // Cancellation support
            cont.invokeOnCancellation {
                task.cancel()
            }
        }

    private suspend fun doUpload() {
        withContext(Dispatchers.IO) {
            // 0 means not yet uploaded; successes are set to 1 below, so each call only picks up
            // what earlier calls left.
            val uploadList = audioRecordDao.getByUserIdAndUploadStatus(userId, 0)

            Logger.debug(TAG, "uploadCount=${uploadList.size}")

            if (uploadList.isNotEmpty()) {
                val deffered = uploadList.mapNotNull {

                    // Records whose split start time equals splitStartTime are skipped; a null
                    // splitStartTime skips none. Example: with splitStartTime 1000, records with
                    // split start 1000 stay pending and the rest upload.
                    if (splitStartTime != null && splitStartTime == it.splitStartTime) {
                        null
                    } else {
                        // Each record uploads in its own async child, so puts run concurrently up
                        // to the client's limit of 5 requests.
                        async {
                            //可能因未连接上阿里云而无法上传或上传失败
                            val uploadResult = try {
                                uploadFile2OSS(it)
                            } catch (e: Exception) {
                                // A failed upload leaves the record untouched at status 0 for a
                                // later call.
                                null
                            }
                            if (!uploadResult.isNullOrEmpty()) {
                                Logger.debug(TAG, "upload success: id=${it.id}")
                                // Duration is read before the local file is deleted below, since
                                // queryDuration needs the file; a failed read keeps 0.
                                if (it.duration == 0) {
                                    it.duration = queryDuration(it.path)
                                    Logger.debug(
                                        TAG,
                                        "no duration: id=${it.id}, duration=${it.duration}"
                                    )
                                }
                                it.uploadStatus = 1
                                it.ossResult = uploadResult
                                // The record is updated before the file is deleted, so the file is
                                // removed only once the database marks it uploaded.
                                audioRecordDao.update(it)
                                //删除本地文件
                                File(it.path).delete()
                            }
                        }
                    }
                }
                // Waits for every child and rethrows the first child's exception, for example from
                // the database update.
                deffered.awaitAll()
            }
        }
    }

    suspend fun uploadNow() {
        Logger.debug(TAG, "uploadNow")
        // Cancels coroutineSupport, then uploads every pending record of userId.
        cancelUploads()
        doUpload()
    }

    fun cancelUploads() {
        coroutineSupport.cancel()
    }

    companion object {

        private const val TAG = "AudioUploader"

        private const val ossEndpoint = "https://cn-hangzhou.oss.aliyuncs.com"
        private const val bucketName = "avenger-safe-data"
        /**
         * 90 × 24 × 60 × 60 × 1000 = 7,776,000,000 ms; the L suffix makes the product Long, since
         * it exceeds Int's maximum of 2,147,483,647.
         */
        private const val EXPIRATION_MILLIS = 90 * 24 * 60 * 60 * 1000L // 90天过期
        private const val TIMEOUT_MILLIS = 15 * 1000
        private const val MAX_CONCURRENT_REQUESTS = 5
        private const val MAX_ERROR_RETRY = 2

        /**
         * Minimum gap, 10,000 ms, between token fetch attempts by any credential provider.
         */
        private const val TOKEN_REFRESH_INTERVAL_MILLIS = 10 * 1000L
    }
}
