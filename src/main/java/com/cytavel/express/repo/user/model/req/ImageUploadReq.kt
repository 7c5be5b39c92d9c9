/*
 * Image upload body for action "user.account.upload"; image defaults to null, type to "1", file to
 * empty.
 */
package com.cytavel.express.repo.user.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("user.account.upload")
class ImageUploadReq(
    var image: Int? = null,
    var type: String = "1",
    var file: String? = ""
) : HitchApiModel()
