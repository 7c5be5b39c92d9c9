package com.cytavel.swipecaptchaimpl.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks the slide captcha service for a new puzzle; a captchaId asks again for the one it names.
 */
@ActionValue("slidecaptcha.captcha.get")
class SlideCaptchaRequest : BaseApiModel() {
    var userMobile: String? = null
    var deviceHash: String? = null
    var captchaId: String? = null
}
