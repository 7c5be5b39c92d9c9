package com.hb.ride.fileupload.bean

/** Where an image is put (uploadUrl) and the url it is then read from (imageUrl). */
class UploadInfo {
    private var uploadUrl: String? = null
    private var imageUrl: String? = null

    fun getUploadUrl(): String? = uploadUrl

    fun getImageUrl(): String? = imageUrl
}
