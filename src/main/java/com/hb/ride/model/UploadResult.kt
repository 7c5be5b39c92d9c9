package com.hb.ride.model

/** The outcome of putting one image: success, or a code and message; with the image's path and, on success, its url. */
class UploadResult {
    var isSuccess: Boolean = false
    var code: Int = 0
    var errorMsg: String? = null
    var imagePath: String? = null
    var imageUrl: String? = null
}
