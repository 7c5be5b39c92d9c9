/*
 * Sends image upload requests over one shared OkHttp client to the host and token that
 * ImageUploadManager.getConfig() supplies. getImageUrl asks the host for upload details,
 * uploadFile PUTs raw image bytes to the URL held in an UploadInfo, refreshImageUrl asks for
 * renewed image URLs, and useServerApiUploadImage compresses a local file and posts it inline as
 * Base64. Every method suspends and runs its blocking network call on Dispatchers.IO. Most
 * failures come back as a result object whose code is negative for local errors or the HTTP status
 * for server errors. getImageUrl and useServerApiUploadImage return code -3 when no config is
 * available.
 */
package com.hb.ride.utils

import android.graphics.Bitmap
import android.util.Base64

import com.google.gson.Gson
import com.hb.ride.fileupload.ImageUploadManager
import com.hb.ride.fileupload.bean.BizLineType
import com.hb.ride.fileupload.bean.ImageUrlInfo
import com.hb.ride.fileupload.bean.UploadInfo
import com.hb.ride.fileupload.bean.UploadInfoResult
import com.hb.ride.model.UploadResult

import java.io.ByteArrayOutputStream
import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

/**
 * 文件上传（OSS）
 */
object FileUploadHelper {
    const val TAG = "FileUploadHelper"

    /**
     * 图片bucket
     */
    const val imageBucket = "easybike-image"

    /**
     * 公开的bucket
     */
    const val publicBucket = "ridemobile-oho-pub"

    /**
     * 私密的bucket
     */
    const val privateBucket = "ridemobile-oho"

    /**
     * Created on first use with default settings and then reused by all four request methods, so
     * they share its connection pool.
     */
    private val uploadImageHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().build()
    }

    /**
     * 先获取token和相关信息，然后再获取url
     * @param imageType 图片类别
     * @param permanently true为永久访问 为null或false则返回的url会有过期时间
     * @param quality 图片质量
     * @param expireTime 过期时间，不设置的话，默认给15天的时间
     * @param bizLineType 对应不同的业务，代表访问哪个bucket
     */
    suspend fun getImageUrl(
        imageType: Int?,
        bizLineType: BizLineType?,
        permanently: Boolean?,
        quality: Int?,
        expireTime: Long?,
        source: String?,
    ): UploadInfoResult? {
        // The config is read fresh on each call, so a config set later is picked up without
        // restarting.
        val uploadImageConfig = ImageUploadManager.getConfig()
        val result = UploadInfoResult()
        if (uploadImageConfig == null) {
            result.code = -3
            result.msg = "调用上传图片前请先调用init方法"
            return result
        }
        if (uploadImageConfig.getHost()?.startsWith("http") != true) {
            result.code = -4
            result.msg = "host:${uploadImageConfig.getHost()}不合法，请检查"
            return result
        }
        try {
            // The body is a JSON object sent as text but labelled application/octet-stream.
            // org.json drops a key when put is given a null value, so a null imageType, source or
            // token is simply left out.
            val request = Request.Builder().url(uploadImageConfig.getHost() ?: "")
                .post(
                    RequestBody.create(
                        MediaType.parse("application/octet-stream"),
                        JSONObject().apply {
                            put("type", 1)
                            put("imageType", imageType)
                            put("source", source)
                            quality?.let { put("quality", it) }
                            put("action", "upload.image.ossurl")
                            // expireTime is an absolute epoch time in milliseconds. When no
                            // expireTime is passed, the default is now plus 15 × 86,400,000 =
                            // 1,296,000,000 ms, which is 15 days.
                            if (permanently != true) {
                                expireTime?.let { put("expireTime", it) } ?: run {
                                    // 默认给15天的时间
                                    put("expireTime", System.currentTimeMillis() + 15 * 86400000L)
                                }
                            }
                            // permanently == true selects the public bucket of the BizLineType.
                            // Null or false selects the private bucket. A null bizLineType leaves
                            // bucketName out entirely.
                            bizLineType?.let {
                                put(
                                    "bucketName",
                                    if (permanently == true) {
                                        it.public
                                    } else {
                                        it.private
                                    }
                                )
                            }
                            // A null permanently counts as private, matching the expireTime branch
                            // above.
                            put("isPrivate", permanently != true)
                            put("token", uploadImageConfig.getInfoProvider()?.getToken())
                        }.toString()
                    )
                )
                .build()

            // use closes the response on every path, including when reading the body throws.
            return withContext(Dispatchers.IO) {
                uploadImageHttpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        // The HTTP status is stored as the code, so server errors are positive and
                        // never clash with the local codes -1, -3 and -4.
                        result.code = response.code()
                        result.msg = "网络异常"
                        result
                    } else {
                        val resultStr = response.body()?.string()
                        // An empty success body returns the blank result, whose code and msg were
                        // never set here.
                        if (resultStr.isNullOrEmpty()) {
                            result
                        } else {
                            Gson().fromJson(resultStr, UploadInfoResult::class.java)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception ends here with -1: a malformed URL, an I/O failure or a Gson parse
            // error.
            result.code = -1
            result.msg = "网络异常:${e.message ?: "无"}"
            return result
        }
    }

    /**
     * 刷新图片地址
     */
    suspend fun refreshImageUrl(urlList: Array<String>): List<ImageUrlInfo>? {
        // Unlike the other request methods, this one does not check the config or the host. The
        // request always targets imageBucket and asks for an expiry one minute (60,000 ms) from
        // now.
        val uploadImageConfig = ImageUploadManager.getConfig()
        val request = Request.Builder().url(uploadImageConfig?.getHost() ?: "")
            .post(
                RequestBody.create(
                    MediaType.parse("application/octet-stream"),
                    Gson().toJson(
                        hashMapOf(
                            "bucketName" to imageBucket,
                            "urls" to urlList,
                            "action" to "update.image.cdnurl",
                            "expireTime" to System.currentTimeMillis() + 60000,
                            "token" to uploadImageConfig?.getInfoProvider()?.getToken()
                        )
                    )
                )
            )
            .build()

        return withContext(Dispatchers.IO) {
            try {
                // The body is read before the status is checked. The expected reply is a JSON
                // array of ImageUrlInfo. Any failure, whether HTTP or an exception, yields null,
                // so callers cannot tell the cases apart.
                uploadImageHttpClient.newCall(request).execute().use { response ->
                    val resultStr = response.body()?.string()
                    if (response.isSuccessful && !resultStr.isNullOrEmpty()) {
                        Gson().fromJson(resultStr, Array<ImageUrlInfo>::class.java)?.toList()
                    } else {
                        null
                    }
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * 上传文件
     */
    suspend fun uploadFile(
        filePath: String?,
        imageBase64: String?,
        bitmap: Bitmap?,
        uploadInfo: UploadInfo?,
        doNotDeleteAfterUploaded: Boolean
    ): UploadResult {
        // A single UploadResult is filled in and returned on every path.
        val uploadResult = UploadResult()
        return withContext(Dispatchers.IO) {
            // At least one usable source is required: a non-empty path, non-empty Base64 text or a
            // bitmap that has not been recycled.
            if (filePath.isNullOrEmpty() && imageBase64.isNullOrEmpty() && (bitmap == null || bitmap.isRecycled)) {
                uploadResult.isSuccess = false
                uploadResult.code = -1
                uploadResult.errorMsg = "文件不存在"
                return@withContext uploadResult
            }
            val response: Response
            try {

                // The source is chosen in this order: Base64 first, then a live bitmap, then the
                // file path.
                val requestBody = if (imageBase64.isNullOrEmpty()) {
                    if (bitmap != null && !bitmap.isRecycled) {
                        val bos = ByteArrayOutputStream()
                        // The bitmap is encoded as JPEG at quality 100 to match the image/jpeg
                        // content type.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                        RequestBody.create(MediaType.parse("image/jpeg"), bos.toByteArray())
                    } else {
                        // filePath is non-empty here, because the guard above returned when Base64
                        // was empty and the bitmap unusable. The whole file is read into memory.
                        val file = File(filePath!!)
                        if (!file.exists()) {
                            uploadResult.isSuccess = false
                            uploadResult.code = -1
                            uploadResult.errorMsg = "文件不存在"
                            return@withContext uploadResult
                        }
                        RequestBody.create(MediaType.parse("image/jpeg"), file.readBytes())
                    }
                } else {
                    // Any data-URI style prefix such as data:image/jpeg;base64, is dropped by
                    // keeping only the text after the first comma. Invalid Base64 makes decode
                    // throw, and the catch below turns that into -2.
                    RequestBody.create(
                        MediaType.parse("image/jpeg"),
                        Base64.decode(
                            if (imageBase64.contains(",")) imageBase64.substringAfter(",") else imageBase64,
                            Base64.DEFAULT
                        )
                    )
                }
                // A null uploadInfo or URL becomes "", which makes Request.Builder throw. That is
                // also reported as -2.
                val request = Request.Builder()
                    .url(uploadInfo?.getUploadUrl() ?: "")
                    .put(requestBody)
                    .build()

                // response is declared outside the try so that a request failure and a failure
                // while handling the reply are caught separately, though both report -2.
                response = uploadImageHttpClient.newCall(request).execute()
            } catch (e: Exception) {
                uploadResult.isSuccess = false
                uploadResult.code = -2
                uploadResult.errorMsg = "网络请求异常:${e.message ?: "无"}"
                return@withContext uploadResult
            }
            try {
                response.use {
                    // The local file is deleted only after a successful upload and when
                    // doNotDeleteAfterUploaded is false. Deletion depends only on filePath being
                    // set, even when the bytes came from Base64 or a bitmap. Errors while deleting
                    // are ignored and never change the result.
                    if (response.isSuccessful && !doNotDeleteAfterUploaded) {
                        try {
                            if (!filePath.isNullOrEmpty()) {
                                // 上传成功的话，删除本地文件
                                val file = File(filePath)
                                if (file.exists()) {
                                    file.delete()
                                }
                            }
                        } catch (e: Exception) {

                        }
                    }
                    // code and errorMsg are set only on failure. In that case errorMsg holds the
                    // raw response body.
                    uploadResult.isSuccess = response.isSuccessful
                    if (!response.isSuccessful) {
                        uploadResult.code = response.code()
                        uploadResult.errorMsg = response.body()?.string()
                    }
                    // Returning from inside use still closes the response before leaving
                    // withContext.
                    return@withContext uploadResult
                }
            } catch (e: Exception) {
                uploadResult.isSuccess = false
                uploadResult.code = -2
                uploadResult.errorMsg = "网络请求异常:${e.message ?: "无"}"
                return@withContext uploadResult
            }
        }
    }

    /**
     * 使用自己服务端的上传接口进行图片的上传
     * @param filePath 图片文件路径
     * @param permanently true为永久访问 为null或false则返回的url会有过期时间
     * @param quality 图片质量
     * @param expireTime 过期时间，不设置的话，默认给15天的时间
     * @param bizLineType 对应不同的业务，代表访问哪个bucket
     * @param source 上传请求的来源，默认为null
     * @param maxSize 压缩时的最大尺寸，默认为null
     * @param compressQuality 压缩质量，默认为100
     */
    suspend fun useServerApiUploadImage(
        filePath: String,
        bizLineType: BizLineType?,
        permanently: Boolean?,
        quality: Int?,
        expireTime: Long?,
        source: String? = null,
        maxSize: Int? = null,
        compressQuality: Int? = 100,
    ): UploadInfoResult? {
        // Runs the same config and host checks as getImageUrl, with the same -3 and -4 codes.
        val uploadImageConfig = ImageUploadManager.getConfig()
        val result = UploadInfoResult()
        if (uploadImageConfig == null) {
            result.code = -3
            result.msg = "调用上传图片前请先调用init方法"
            return result
        }
        if (uploadImageConfig.getHost()?.startsWith("http") != true) {
            result.code = -4
            result.msg = "host:${uploadImageConfig.getHost()}不合法，请检查"
            return result
        }
        try {
            return withContext(Dispatchers.IO) {
                val file = File(filePath);
                // A missing file is reported as -5, a code none of the other methods use.
                if (!file.exists()) {
                    result.code = -5
                    result.msg = "文件不存在"
                    return@withContext result
                }
                val compressBytes = ImageCompressionUtil.compressImage(filePath, maxSize, compressQuality);
                // Base64.DEFAULT inserts line breaks into the encoded text, and the whole
                // compressed image goes inside the JSON body under fileStream.
                val encodeToString = Base64.encodeToString(compressBytes, Base64.DEFAULT)
                val request = Request.Builder().url(uploadImageConfig.getHost() ?: "")
                    .post(
                        RequestBody.create(
                            MediaType.parse("application/octet-stream"),
                            JSONObject().apply {
                                put("type", 1)
                                put("source", source)
                                quality?.let { put("quality", it) }
                                // Unlike getImageUrl, no imageType is sent. Expiry, bucket and
                                // privacy are chosen by the same rules.
                                put("action", "server.upload")
                                put("fileStream", encodeToString)
                                if (permanently != true) {
                                    expireTime?.let { put("expireTime", it) } ?: run {
                                        // 默认给15天的时间
                                        put("expireTime", System.currentTimeMillis() + 15 * 86400000L)
                                    }
                                }
                                bizLineType?.let {
                                    put(
                                        "bucketName",
                                        if (permanently == true) {
                                            it.public
                                        } else {
                                            it.private
                                        }
                                    )
                                }
                                put("isPrivate", permanently != true)
                                put("token", uploadImageConfig.getInfoProvider()?.getToken())
                            }.toString()
                        )
                    )
                    .build()

                val response: Response = uploadImageHttpClient.newCall(request).execute()

                response.use {
                    // A non-2xx status stores the HTTP code and returns before the body is read.
                    if (!response.isSuccessful) {
                        result.code = response.code()
                        result.msg = "网络异常"
                        return@withContext result
                    }
                    // A parse failure gives -2, which is kept apart from the -1 used for network
                    // errors by the outer catch.
                    try {
                        val resultStr = response.body()?.string()
                        if (!resultStr.isNullOrEmpty()) {
                            return@withContext Gson().fromJson(resultStr, UploadInfoResult::class.java)
                        }
                    } catch (e: Exception) {
                        result.code = -2
                        result.msg = "数据解析异常:${e.message ?: "无"}"
                        return@withContext result
                    }
                }
                // A successful reply with an empty body returns null, not the blank result that
                // getImageUrl returns in that case.
                null
            }
        } catch (e: Exception) {
            // Exceptions from building the request, Base64 encoding, compression or the network
            // call all land here as -1.
            result.code = -1
            result.msg = "网络异常:${e.message ?: "无"}"
            return result
        }
    }
}
