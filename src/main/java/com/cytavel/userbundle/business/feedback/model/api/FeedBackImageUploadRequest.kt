package com.cytavel.userbundle.business.feedback.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Uploads one feedback picture (the file's bytes in Base64) to the account's upload action; the
 * answer carries its url.
 */
@ActionValue("user.account.upload")
class FeedBackImageUploadRequest(var file: String = "") : BaseApiModel() {
    var type: String = "1"
}
