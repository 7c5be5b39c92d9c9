package com.hb.ride.fileupload.bean

import com.hb.ride.utils.FileUploadHelper

/** A business line's buckets: the public one for permanent links, the private one for expiring links. */
enum class BizLineType(val `public`: String, val `private`: String) {
    OHO(FileUploadHelper.publicBucket, FileUploadHelper.privateBucket)
}
