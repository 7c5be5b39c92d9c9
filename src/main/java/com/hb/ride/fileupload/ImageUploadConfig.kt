package com.hb.ride.fileupload

/** Where ImageUploadManager asks for upload urls, and the token it sends with each request. */
class ImageUploadConfig(private val host: String?, private val infoProvider: InfoProvider?) {

    fun interface InfoProvider {
        fun getToken(): String?
    }

    fun getHost(): String? = host

    fun getInfoProvider(): InfoProvider? = infoProvider
}
