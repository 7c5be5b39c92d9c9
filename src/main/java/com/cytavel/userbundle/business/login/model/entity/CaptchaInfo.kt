package com.cytavel.userbundle.business.login.model.entity

/**
 * The answer to a code request: whether the code went out, or, when imageStatus asks for it, the
 * image captcha (base64 PNG) to type first.
 */
class CaptchaInfo {
    var isOk: Boolean = false
    var imageStatus: Int = 0
    var imageCaptcha: String? = null

    companion object {
        const val STATUS_IMAGE_POPUP = 1
        const val STATUS_IMAGE_ERROR = 2
    }
}
