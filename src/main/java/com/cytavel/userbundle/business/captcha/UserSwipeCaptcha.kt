/*
 * Requests a verification code, first passing a Geetest swipe check when it can. initSendCaptchaV2
 * sends directly when there is no Activity, no safety scene, or the grey switch is off. Otherwise
 * InitSendCaptchaV2Listener sends after the check succeeds. sendCodeV2 runs the request on a
 * lazily created, shared CoroutineSupport, and sendCodeV2Action delivers the result to the
 * callback on the main thread.
 */
package com.cytavel.userbundle.business.captcha

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.net.UserAuthClient
import io.reactivex.android.schedulers.AndroidSchedulers
import com.cytavel.swipecaptchaimpl.HelloGeeCaptcha
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.ubt.UserLoginUbt
import kotlinx.coroutines.launch

object UserSwipeCaptcha {

    /**
     * Created the first time coroutine is read, then reused for every send.
     */
    private val coroutineLazy = lazy { CoroutineSupport(null) }

    val coroutine: CoroutineSupport get() = coroutineLazy.value


    /**
     * 通过验证策略的安全场景
     */
    fun getSafetyScene(scene: String?): String? {
        // Null or unknown scenes fall back to cn_s2001, the same value as scene "1".
        var safetyScene = "cn_s2001"
        when (scene) {
            "1" -> {
                safetyScene = "cn_s2001"
            }
            "2" -> {
                safetyScene = "cn_s2003"
            }
            "3" -> {
                safetyScene = "cn_s2005"
            }
        }
        return safetyScene
    }

    /**
     * 验证发送验证码
     */
    fun initSendCaptchaV2(
        context: Context?,
        safetyScene: String?,
        captchaAction: CaptchaAction,
        callback: SendCodeV2Callback?
    ) {
        // A context that is not an Activity, such as an application context, becomes null here and
        // forces a direct send.
        val activity = context as? Activity
        if (activity == null || TextUtils.isEmpty(safetyScene)
            || !UserLoginGreyUtils.isGeeCaptchaEnabled(activity)
        ) {
            sendCodeV2(captchaAction, callback)
            // The second argument is "2" here and "1" in InitSendCaptchaV2Listener, which
            // separates direct sends from checked ones.
            UserLoginUbt.captchaClickEvent("", "2", "", "")
            return
        }
        val initSendCaptchaV2Listener = InitSendCaptchaV2Listener(captchaAction, callback)
        HelloGeeCaptcha(activity).verify(
            safetyScene,
            initSendCaptchaV2Listener
        )
    }

    /**
     * 想后台发送验证码
     */
    fun sendCodeV2(
        captchaAction: CaptchaAction,
        callback: SendCodeV2Callback?
    ) {
        // Returns at once. The outcome of the request reaches only the callback.
        coroutine.launch {
            sendCodeV2Action(captchaAction, callback)
        }
    }

    /**
     * Sends the code request and answers the callback on the main thread: onSuccess with the
     * server's answer, onFail with its code and message, or with a null code when the request
     * itself failed.
     */
    private fun sendCodeV2Action(captchaAction: CaptchaAction, callback: SendCodeV2Callback?) {
        UserAuthClient.createService(LoginService::class.java)
            .sendCaptcha(captchaAction)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                val data = resp.data
                if (resp.isSuccess && data != null) {
                    callback?.onSuccess(resp.code, resp.msg, data)
                } else {
                    callback?.onFail(resp.code, resp.msg, data)
                }
            }, { error ->
                callback?.onFail(null, error.message, null)
            })
    }
}
