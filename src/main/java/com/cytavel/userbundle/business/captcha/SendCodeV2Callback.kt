package com.cytavel.userbundle.business.captcha

import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo

/** The answer to a code request sent after the swipe check. */
interface SendCodeV2Callback {
    fun onSuccess(code: Int?, msg: String?, captchaInfo: CaptchaInfo)

    fun onFail(code: Int?, msg: String?, captchaInfo: CaptchaInfo?)
}
