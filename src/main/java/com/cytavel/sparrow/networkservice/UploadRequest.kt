/*
 * Upload request model with an optional file string; type and image both start at 1.
 */
package com.cytavel.sparrow.networkservice

import com.cytavel.networking.http.core.BaseApiModel

class UploadRequest(
    var file: String? = null,
    ) : BaseApiModel() {
    var type: Int= 1
    var image: Int = 1
}
