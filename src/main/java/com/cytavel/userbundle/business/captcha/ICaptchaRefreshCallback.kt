package com.cytavel.userbundle.business.captcha

/** The answer to a new picture for the image captcha. */
interface ICaptchaRefreshCallback {
    fun onSuccess()

    fun onFailed(errCode: Int, msg: String)
}
