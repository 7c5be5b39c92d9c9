/*
 * Lazily builds a CaptchaImpl bound to the activity and registers this helper as its image-captcha
 * listener, so close, refresh and input-finish events are forwarded to it. showCaptcha passes a
 * callback that deactivates the returned captcha view and then calls UserPhoneVerifyActivity.a
 * with the same phone. verifyCaptcha forwards a caller-supplied code and callback to the same
 * instance.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha

import android.app.Activity
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.userinfoverify.phoneverify.UserPhoneVerifyActivity
import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.BaseCaptchaCallback

class CaptchaHelper(
    val activity: Activity
) : IImageCaptchaLoginViewPresenter.OnCaptchaImageListener {
    /**
     * The lazy delegate defers creating CaptchaImpl until first use; destroy also goes through it,
     * so calling destroy first still creates the instance.
     */
    private val captchaLazy = lazy { CaptchaImpl(activity, this@CaptchaHelper) }

    private val captchaImpl by captchaLazy

    fun showCaptcha(phone: String) {
        captchaImpl.a(phone, null, object : BaseCaptchaCallback() {
            override fun a(view: ImageCaptchaLoginView?) {
                // The view may be null, in which case inactive is skipped but
                // UserPhoneVerifyActivity.a below still runs.
                view?.inactive()
                UserPhoneVerifyActivity.a(activity, phone)
            }
        })
    }

    /**
     * 用于验证码的处理
     */
    fun verifyCaptcha(phone: String, verifyCode: String?, callback: BaseCaptchaCallback?) {
        this.captchaImpl.a(phone, verifyCode, callback)
    }

    fun destroy() {
        captchaImpl.c()
    }

    override fun onCaptchaClose() {
        captchaImpl.a()
    }

    override fun onCaptchaRefresh() {
        captchaImpl.b()
    }

    override fun onInputFinish(content: String?) {
        captchaImpl.a(content)
    }
}
