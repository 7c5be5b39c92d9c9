package com.hb.ride.fileupload.bean

/** The upload host's answer to upload.image.ossurl (or server.upload): code 0 with the upload info, else the failure. */
class UploadInfoResult {
    var code: Int = 0
    var msg: String? = null
    var data: UploadInfo? = null
}
