/*
 * Request for the image captcha action, carrying one field, the mobile number.
 */
package com.cytavel.userbundle.business.captcha.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.imageCaptcha")
data class GetImageCaptchaRequest(
        var mobile: String? = ""
) : BaseApiModel()
