package com.cytavel.swipecaptchaimpl.listener

import com.cytavel.swipecaptchaimpl.model.entity.CaptchaResult

/**
 * The end of an adaptive (GeeTest) captcha: its result, or a failure with what result there was.
 */
interface GeetestSwipeCaptchaListener {
    fun onSuccess(result: CaptchaResult)
    fun onFail(code: Int, msg: String?, result: CaptchaResult?)
}
