/*
 * Exposes uploadImage to the Sparrow gateway under the service name ride_network_image_service. It
 * converts the call's "data" parameter into an ImageUploadBean and passes its fields to
 * ImageUploadManager.uploadImages. An UploadImageCallback built from the same entity is passed
 * along with them. A call whose params are null or lack "data" does nothing.
 */
package com.hb.ride.sparrow

import com.google.gson.Gson
import com.hb.ride.fileupload.ImageUploadManager
import com.hb.ride.model.ImageUploadBean
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowService("ride_network_image_service")
class ImageUploadNativeService : BaseSparrowService() {

    @SparrowMethod("uploadImage")
    fun uploadImage(entity: ServiceEntity) {
        if (entity.params != null && entity.params.containsKey("data")) {
            val gson = Gson()
            // Serialising the value to JSON and parsing it back turns the untyped params entry
            // into the typed bean.
            val uploadBean = gson.fromJson(gson.toJson(entity.params["data"]), ImageUploadBean::class.java)
            ImageUploadManager.uploadImages(
                imagePaths = uploadBean.imagePaths ?: emptyList(),
                imageScene = uploadBean.imageScene ?: 0,
                permanently = uploadBean.permanently,
                expireTimestamp = uploadBean.expireTimestampMS,
                doNotDeleteAfterUploaded = uploadBean.doNotDeleteAfterUploaded,
                callback = UploadImageCallback(entity),
                thumbnailQuality = uploadBean.thumbnailQuality,
                useOhoBucket = uploadBean.useOhoBucket,
                source = uploadBean.source
            )
        }
    }
}
