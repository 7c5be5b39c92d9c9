package com.cytavel.swipecaptchaimpl.listener

/**
 * The end of a slide captcha: passed, or failed with its code (2000 no network, 2003 a wrong
 * slide) and message.
 */
interface OnSwipeCaptchaListener {
    fun onSuccess()
    fun onFail(code: Int, msg: String?)
}
