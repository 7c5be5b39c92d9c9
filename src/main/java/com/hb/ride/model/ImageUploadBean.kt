package com.hb.ride.model

/** The "data" of the Flutter side's uploadImage call. */
class ImageUploadBean {
    var imagePaths: List<String>? = null
    var imageScene: Int? = null
    var permanently: Boolean? = null
    var expireTimestampMS: Long? = null
    var doNotDeleteAfterUploaded: Boolean = false
    var thumbnailQuality: Int? = null
    var useOhoBucket: Boolean = false
    var source: String? = null
}
