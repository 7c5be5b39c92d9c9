/*
 * Receives the outcome of a Geetest swipe check. On success it puts the challenge into the code
 * request and sends it; on failure it gives the callback a fixed message. Both paths log a captcha
 * click event.
 */
package com.cytavel.userbundle.business.captcha

import com.cytavel.swipecaptchaimpl.listener.GeetestSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.model.entity.CaptchaResult
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.ubt.UserLoginUbt

class InitSendCaptchaV2Listener(
    val action: CaptchaAction,
    val callback: SendCodeV2Callback?
) : GeetestSwipeCaptchaListener {

    override fun onSuccess(result: CaptchaResult) {
        // The challenge is set before sending so the request carries the check result.
        action.challenge = result.challenge
        UserSwipeCaptcha.sendCodeV2(action, callback)
        UserLoginUbt.captchaClickEvent("", "1", result.riskType, "")
    }

    override fun onFail(failCode: Int, failDesc: String?, result: CaptchaResult?) {
        // failCode is passed on to the callback.
        callback?.onFail(failCode, "\u9a8c\u8bc1\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", null)
        UserLoginUbt.captchaClickEvent("", "1", result?.riskType, failCode.toString())
    }

}
