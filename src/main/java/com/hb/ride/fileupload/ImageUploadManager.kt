package com.hb.ride.fileupload

import com.hb.ride.fileupload.bean.BizLineType
import com.hb.ride.model.UploadResult
import com.hb.ride.utils.FileUploadHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The ride module's image upload. init (the start's RideImageUploadTask) names the upload host;
 * uploadImages asks that host where each image goes (FileUploadHelper.getImageUrl), puts the file
 * there (FileUploadHelper.uploadFile) and answers the callback once, on the main thread, with one
 * result an image in the order given.
 */
object ImageUploadManager {

    @Volatile
    private var config: ImageUploadConfig? = null

    @JvmStatic
    fun init(config: ImageUploadConfig) {
        this.config = config
    }

    @JvmStatic
    fun getConfig(): ImageUploadConfig? = config

    fun uploadImages(
        imagePaths: List<String>,
        imageScene: Int,
        permanently: Boolean?,
        expireTimestamp: Long?,
        doNotDeleteAfterUploaded: Boolean,
        callback: ImageUploadCallback,
        thumbnailQuality: Int?,
        useOhoBucket: Boolean,
        source: String?
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val results = imagePaths.map { path ->
                val info = FileUploadHelper.getImageUrl(imageScene, if (useOhoBucket) BizLineType.OHO else null,
                    permanently, thumbnailQuality, expireTimestamp, source)
                val uploadInfo = info?.data
                val result = if (info == null || info.code != 0 || uploadInfo == null) {
                    UploadResult().apply {
                        code = info?.code ?: -1
                        errorMsg = info?.msg
                    }
                } else {
                    FileUploadHelper.uploadFile(path, null, null, uploadInfo, doNotDeleteAfterUploaded).apply {
                        if (isSuccess) imageUrl = uploadInfo.getImageUrl()
                    }
                }
                result.apply { imagePath = path }
            }
            callback.onUploaded(results)
        }
    }
}
