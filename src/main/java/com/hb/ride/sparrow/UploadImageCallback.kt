package com.hb.ride.sparrow

import com.hb.ride.fileupload.ImageUploadCallback
import com.hb.ride.model.UploadResult
import com.cytavel.sparrow_gateway.entity.ServiceEntity

/**
 * Answers the Flutter side's uploadImage: "success" when every image went up, and "images", one
 * map an image (path, url, success, code, msg).
 */
class UploadImageCallback(private val entity: ServiceEntity) : ImageUploadCallback {

    override fun onUploaded(results: List<UploadResult>) {
        entity.callback.onCallback(mapOf(
            "success" to results.all { it.isSuccess },
            "images" to results.map {
                mapOf("path" to it.imagePath, "url" to it.imageUrl, "success" to it.isSuccess,
                    "code" to it.code, "msg" to it.errorMsg)
            }
        ))
    }
}
