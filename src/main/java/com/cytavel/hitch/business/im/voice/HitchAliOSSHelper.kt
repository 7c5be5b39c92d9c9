/*
 * Uploads chat images and voice files to OSS and downloads voice files from it, using a client
 * built from short-lived credentials that the server supplies. Each public method first calls
 * getOSSClient, which fetches a new token and, as a side effect, stores the bucket name in
 * bucketName. The upload and download helpers read that field, so they must run after a client has
 * been created. They wrap the SDK's async callbacks in suspendCancellableCoroutine and resume with
 * true or false. Uploads then turn the object key into a public URL.
 */
package com.cytavel.hitch.business.im.voice

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.hitch.business.im.chat.model.entity.HitchImAliOSSEntity
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume

class HitchAliOSSHelper(private val context: Context) {

    companion object {
        private const val TAG = "HitchAliOSSHelper"
        private const val OSS_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com"
    }

    /**
     * Null until the first successful token fetch, and overwritten on every later fetch. Each
     * request object reads it when the request is built.
     */
    private var bucketName: String? = null

    /**
     * 获取临时凭证
     * 向服务器请求临时凭证 OSSFederationToken
     */
    private suspend fun getOSSFederationToken(): OSSFederationToken? {
        val hitchImAliOSS = HitchImRepo.getHitchImAliOSS()
        // A failed or empty server response yields null and leaves bucketName unchanged, so
        // getOSSClient also returns null.
        return if (!hitchImAliOSS.isSuccess || hitchImAliOSS.data == null) {
            null
        } else {
            Logger.log(TAG, "get token from server=$hitchImAliOSS.data")
            val imAliOSSEntity = hitchImAliOSS.data as HitchImAliOSSEntity
            bucketName = imAliOSSEntity.bucketName
            // Called again for every client, so each public call asks the server for fresh
            // credentials.
            OSSFederationToken(imAliOSSEntity.accessKeyId,
                    imAliOSSEntity.accessKeySecret,
                    imAliOSSEntity.securityToken,
                    imAliOSSEntity.expiration ?: "")
        }
    }

    /**
     * 获取一个Client
     */
    private suspend fun getOSSClient(): OSSClient? {
        val ossFederationToken = getOSSFederationToken() ?: return null
        try {
            // The provider hands the SDK the token captured above each time the SDK asks. It does
            // not contact the server again.
            val credentialProvider = object : OSSFederationCredentialProvider() {
                override fun getFederationToken(): OSSFederationToken {
                    return ossFederationToken
                }
            }
            val conf = ClientConfiguration()
            // Both timeouts are in milliseconds: 15 * 1000 = 15000 ms.
            conf.connectionTimeout = 15 * 1000 // 连接超时15秒
            conf.socketTimeout = 15 * 1000 // socket超时15秒
            conf.maxConcurrentRequest = 5 // 最大并发请求数5个
            conf.maxErrorRetry = 2 // 失败后最大重试次数2次
            return OSSClient(context.applicationContext, OSS_ENDPOINT, credentialProvider, conf)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 上传文件
     */
    private suspend fun uploadFileToOSS(ossClient: OSSClient, key: String, filepath: String): Boolean {
        val metadata = ObjectMetadata()
        // Reading the whole file to hash it is blocking work, so it runs on the IO dispatcher
        // before the request is built.
        val base64Md5 = withContext(Dispatchers.IO) {
            try {
                BinaryUtil.calculateBase64Md5(filepath)
            } catch (e: Exception) {
                ""
            }
        }
        // Content-MD5 lets the OSS server check that the bytes it received match the local file.
        metadata.contentMD5 = base64Md5

        return suspendCancellableCoroutine { continuation ->
            val put = PutObjectRequest(bucketName, key, filepath, metadata)
            val task = ossClient.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    // SDK callbacks arrive on SDK threads. The isActive check keeps a cancelled
                    // coroutine from being resumed.
                    if (continuation.isActive) {
                        continuation.resume(true)
                    }
                }

                override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                    if (continuation.isActive) {
                        continuation.resume(false)
                    }
                }
            })
            // Cancelling the calling coroutine also cancels the in-flight SDK upload task.
            continuation.invokeOnCancellation {
                task.cancel()
            }
        }
    }

    /**
     * 下载语音文件
     */
    private suspend fun downLoadFileFromOSS(ossClient: OSSClient, fileName: String): Boolean {
        // fileName is both the object key and the name of the local voice file written here.
        val destFilePath = HitchVoiceFileHelper.getVoiceFile(context, fileName)?.absolutePath
        if (destFilePath.isNullOrEmpty()) {
            return false
        }
        return suspendCancellableCoroutine { continuation ->
            // 构造下载文件请求
            val get = GetObjectRequest(bucketName, fileName)
            ossClient.asyncGetObject(get, object : OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
                override fun onSuccess(request: GetObjectRequest?, result: GetObjectResult?) {
                    result?.apply {
                        // 请求成功
                        val contentLength = this.contentLength
                        try {
                            // Both streams are closed by use, even when a read or write throws.
                            objectContent.use { _ -> FileOutputStream(destFilePath).use { outStream ->
                                val buffer = ByteArray(8 * 1024)
                                var readLength = 0L
                                while (readLength < contentLength) {
                                    try {
                                        // Never asks for more than the remaining bytes. For
                                        // contentLength 20000, the loop reads 8192, then 8192,
                                        // then 3616.
                                        val toRead = minOf(buffer.size.toLong(), contentLength - readLength).toInt()
                                        val count = objectContent.read(buffer, 0, toRead)
                                        // 流提前结束时停止读取
                                        if (count < 0) break
                                        outStream.write(buffer, 0, count)
                                        readLength += count
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        // Rethrown so the outer catch resumes the coroutine with
                                        // false.
                                        throw e
                                    }
                                }
                            } }
                            // Resumes with true only after the output stream has been closed.
                            if (continuation.isActive) {
                                continuation.resume(true)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            if (continuation.isActive) {
                                continuation.resume(false)
                            }
                        }
                    }
                }

                override fun onFailure(request: GetObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                    if (continuation.isActive) {
                        continuation.resume(false)
                    }
                }
            })
        }
    }

    /**
     * 上传图片
     * @return 返回图片URL
     */
    suspend fun uploadImImageFile(imageFile: File): String? {
        // Directories and missing paths return null before any network call.
        if (!imageFile.isFile) return null

        val ossClient = getOSSClient() ?: return null

        // 文件名为MD5值
        val keyPrefix = when (HitchComponent.environmentTag) {
            "uat", "fat" -> "pic-test"
            else -> "pic-pro"
        }
        // The key is the environment prefix, a separator and the MD5 of the file name, for example
        // pic-test/<md5> in uat or fat. Two files with the same name therefore map to the same
        // key.
        val key = keyPrefix + File.separator + MD5Utils.md5(imageFile.name)

        val uploadResult = uploadFileToOSS(ossClient, key, imageFile.absolutePath)

        // The URL is built from the bucket and key only after the upload callback reported
        // success.
        return if (uploadResult) ossClient.presignPublicObjectURL(bucketName, key) else null
    }


    /**
     * 上传语音
     * @return 返回用于下载该语音文件的URL, 在上传失败时返回null
     */
    suspend fun uploadFile(data: String): String? {
        // data serves as both the local voice file name and the object key used below.
        val filePath = HitchVoiceFileHelper.getVoiceFile(context, data)?.absolutePath

        if (filePath.isNullOrEmpty()) {
            return null
        }

        val ossClient = getOSSClient() ?: return null
        val uploadResult = uploadFileToOSS(ossClient, data, filePath)
        return if (uploadResult) ossClient.presignPublicObjectURL(bucketName, data) else null
    }


    /**
     * Returns false if no client could be built. Otherwise the result is whether the voice file
     * was fully written to local storage.
     */
    suspend fun downVoiceFile(data: String): Boolean {
        val ossClient = getOSSClient() ?: return false

        return downLoadFileFromOSS(ossClient, data)
    }
}
