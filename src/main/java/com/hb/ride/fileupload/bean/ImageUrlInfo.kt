package com.hb.ride.fileupload.bean

/** One refreshed image address from update.image.cdnurl: the url asked about and its new cdn url. */
class ImageUrlInfo {
    var url: String? = null
    var cdnUrl: String? = null
}
