package com.cytavel.swipecaptchaimpl

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.cytavel.swipecaptchaimpl.listener.GeetestSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.model.entity.CaptchaResult
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaHelper

/**
 * The adaptive captcha of a safety scene (the "user_login_gee_captcha" switch). The third-party
 * adaptive captcha SDK is not in this build, so the scene is checked with the app's own slide
 * captcha (shown in a FragmentActivity), and the challenge that it passed is the one the send-code request carries.
 */
class HelloGeeCaptcha(private val activity: Activity) {

    fun verify(scene: String?, listener: GeetestSwipeCaptchaListener?) {
        val host = activity as? FragmentActivity
        if (host == null) {
            listener?.onFail(-9999, null, null)
            return
        }
        HelloSwipeCaptcha(host).show(object : OnSwipeCaptchaListener {
            override fun onSuccess() {
                val result = CaptchaResult()
                result.challenge = SwipeCaptchaHelper.lastSuccessChallenge
                result.riskType = RISK_TYPE_SLIDE
                listener?.onSuccess(result)
            }

            override fun onFail(code: Int, msg: String?) {
                listener?.onFail(code, msg, null)
            }
        })
    }

    companion object {
        const val RISK_TYPE_SLIDE = "slide"
    }
}
