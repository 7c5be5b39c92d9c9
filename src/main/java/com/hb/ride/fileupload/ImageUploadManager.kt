package com.hb.ride.fileupload

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.userbundle.environment.UserComponent
import com.hb.ride.fileupload.bean.BizLineType
import com.hb.ride.model.UploadResult
import com.hb.ride.utils.FileUploadHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The ride module's image upload. Its config (FileUploadHelper asks for it) is the app's: the
 * platform gateway of the running environment, with the signed-in user's token. uploadImages asks
 * that host where each image goes (FileUploadHelper.getImageUrl), puts the file there
 * (FileUploadHelper.uploadFile) and answers the callback once, on the main thread, with one result
 * an image in the order given.
 */
object ImageUploadManager {

    @JvmStatic
    fun getConfig(): ImageUploadConfig? = ImageUploadConfig(UserComponent.getInstance().environment.serverUrl) {
        DBAccessor.getInstance().userDBAccessor.token
    }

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
