package com.cytavel.userbundle.business.captcha

import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView

/** The answer to a code request that may pass through the image captcha first. */
interface ICaptchaCallback {
    /** The code went out; captcha is the image captcha dialog when one was shown, else null. */
    fun onCaptchaVerified(captcha: ImageCaptchaLoginView?)

    /** The typed image captcha was wrong; a new picture is loaded. */
    fun onCaptchaImageError()

    fun onCaptchaError(errCode: Int, msg: String?)
}
