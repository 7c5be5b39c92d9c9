package com.cytavel.bundlelibrary.imgupload.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Uploads one file, its bytes in Base64, to the account's upload action; fileType says what the
 * file is for. The answer (FileUploadResult) carries the stored file's url.
 */
@ActionValue("user.account.upload")
class FileUploadRequest(
    var fileName: String = "",
    var fileType: Int = 0,
    var fileBase64: String = ""
) : BaseApiModel()
