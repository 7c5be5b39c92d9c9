package com.cytavel.userbundle.business.captcha

import android.content.Context
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.business.captcha.model.api.GetCaptchaRequest
import com.cytavel.userbundle.business.captcha.model.api.GetImageCaptchaRequest
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.net.UserAuthClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends an SMS code through the image captcha: when the server asks for a picture, the image
 * captcha dialog shows it, and the typed text goes out with the next send. The screen's presenter
 * is the dialog's listener and hands its close, refresh and input on to this class.
 */
class CaptchaImpl(
    private val context: Context,
    private val view: ICaptcha.View?,
    private val imageListener: IImageCaptchaLoginViewPresenter.OnCaptchaImageListener?
) {
    private var captchaView: ImageCaptchaLoginView? = null
    private var scene: String? = null
    private var mobile: String? = null
    private var callback: ICaptchaCallback? = null
    private var destroyed = false

    private val service: LoginService
        get() = UserAuthClient.createService(LoginService::class.java)

    /**
     * Asks for a code of the scene ("1" login, "5" phone change) to the mobile; capText is what
     * the caller already holds for the check. from is the caller's screen, which the callers use
     * again on their own error paths.
     */
    fun sendCaptcha(scene: String?, mobile: String?, capText: String?, from: Int, callback: ICaptchaCallback?) {
        this.scene = scene
        this.mobile = mobile
        this.callback = callback
        send(capText)
    }

    private fun send(capText: String?) {
        service.sendCodeWithImageCaptcha(GetCaptchaRequest(capText, mobile, scene))
            .enqueue(object : Callback<HiResponse<CaptchaInfo>> {
                override fun onResponse(call: Call<HiResponse<CaptchaInfo>>, response: Response<HiResponse<CaptchaInfo>>) {
                    val body = response.body()
                    if (body == null) {
                        callback?.onCaptchaError(response.code(), response.message())
                    } else {
                        onSendAnswer(body, callback)
                    }
                }

                override fun onFailure(call: Call<HiResponse<CaptchaInfo>>, t: Throwable) {
                    callback?.onCaptchaError(-1, t.message)
                }
            })
    }

    /** Decides from the server's answer: code sent, picture to show, wrong picture text, or error. */
    internal fun onSendAnswer(resp: HiResponse<CaptchaInfo>, callback: ICaptchaCallback?) {
        val info = resp.data
        when {
            resp.isSuccess && info != null && info.isOk -> callback?.onCaptchaVerified(captchaView)
            info?.imageStatus == CaptchaInfo.STATUS_IMAGE_POPUP -> showImage(info.imageCaptcha)
            info?.imageStatus == CaptchaInfo.STATUS_IMAGE_ERROR -> {
                callback?.onCaptchaImageError()
                refreshCaptcha(null)
            }
            else -> callback?.onCaptchaError(resp.code, resp.msg)
        }
    }

    private fun showImage(image: String?) {
        if (destroyed) return
        val dialog = captchaView ?: ImageCaptchaLoginView(context, imageListener).also { captchaView = it }
        if (!dialog.isShowing) dialog.show()
        if (image.isNullOrEmpty()) refreshCaptcha(null) else dialog.setCaptchaImage(image)
    }

    /** Loads a new picture for the mobile of the last send. */
    fun refreshCaptcha(refreshCallback: ICaptchaRefreshCallback?) {
        service.getImageCaptcha(GetImageCaptchaRequest(mobile))
            .enqueue(object : Callback<HiResponse<CaptchaInfo>> {
                override fun onResponse(call: Call<HiResponse<CaptchaInfo>>, response: Response<HiResponse<CaptchaInfo>>) {
                    val body = response.body()
                    if (body != null && body.isSuccess) {
                        captchaView?.setCaptchaImage(body.data?.imageCaptcha)
                        refreshCallback?.onSuccess()
                    } else {
                        refreshCallback?.onFailed(body?.code ?: response.code(), body?.msg ?: response.message())
                    }
                }

                override fun onFailure(call: Call<HiResponse<CaptchaInfo>>, t: Throwable) {
                    refreshCallback?.onFailed(-1, t.message ?: "")
                }
            })
    }

    /** The typed picture text goes out with a new send. */
    fun onInputFinish(content: String?) {
        send(content)
    }

    fun onCaptchaClose() {
        captchaView?.inactive()
    }

    fun onDestroy() {
        destroyed = true
        captchaView?.inactive()
        captchaView = null
        callback = null
    }
}
