package com.hb.ride.fileupload

import com.hb.ride.model.UploadResult

/** Answers ImageUploadManager.uploadImages: one result an image, in the order the paths were given. */
fun interface ImageUploadCallback {
    fun onUploaded(results: List<UploadResult>)
}
