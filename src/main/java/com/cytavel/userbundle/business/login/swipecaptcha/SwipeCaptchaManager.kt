package com.cytavel.userbundle.business.login.swipecaptcha

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Base64

import com.bumptech.glideMock.Glide
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.swipecaptchaimpl.HelloGeeCaptcha
import com.cytavel.swipecaptchaimpl.listener.GeetestSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.model.entity.CaptchaResult
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.SendCodeV3Request
import com.cytavel.userbundle.business.login.model.api.SlideCaptchaRequest
import com.cytavel.userbundle.business.login.model.entity.SendCodeV3ResultInfo
import com.cytavel.userbundle.business.login.model.entity.SwipeCaptchaInfo
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 用于处理滑块验证码
 */
class SwipeCaptchaManager(val mContext: Context, private var coroutine: CoroutineSupport) {

    companion object

    /**
     * 校验滑块验证码
     * @param inputPhone : 手机号
     * @param xOffset : 用户滑动x坐标
     */
    fun checkSwipeCaptcha(
        inputPhone: String, xOffset: Int, onSuccess: () -> Unit, onFailed: (Int, String) -> Unit
    ) {
        // The request and the callbacks all run inside a coroutine launched on the injected
        // CoroutineSupport, so this method returns before the server answers.
        coroutine.launch {
            val request =
                UserNetClient.createPlatformService(LoginService::class.java).sendCodeV3(
                        SendCodeV3Request().apply {
                            mobile = inputPhone
                            // The slide offset is sent as its decimal string, so an xOffset of 137
                            // becomes "137".
                            captcha = xOffset.toString()
                            source = 0
                        })
            val response = request.await()
            // Both the transport status and the payload's ok flag must hold. Otherwise the
            // server's own code and message go to onFailed.
            if (response.isSuccess() && response.data.getOk()) {
                onSuccess.invoke()
            } else {
                onFailed.invoke(response.code, response.msg)
            }
        }
    }

    /**
     * Returns null for empty input or for Base64 that fails to decode, and callers treat that null
     * as failure. Only the exact "data:image/png;base64," prefix is stripped, so a data URI with
     * any other prefix keeps it and goes into the decoder as is.
     */
    private fun decodeBase64(content: String): ByteArray? {
        // 对Base64图片字符串进行解码
        if (TextUtils.isEmpty(content))
            return null
        try {
            // For example, "data:image/png;base64,AAAA" is reduced to "AAAA" before decoding.
            return Base64.decode(content.replace("data:image/png;base64,", ""), Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 获取滑块验证码
     * @param phone : 手机号
     * @param onSuccess : 成功回调(大图, 小图, 滑块y坐标)
     */
    fun getSwipeCaptcha(
        phone: String, onSuccess: (originBitmap: Bitmap, blockBitmap: Bitmap, yValue: Int) -> Unit, onFailed: (Int, String) -> Unit
    ) {
        coroutine.launch {
            val request =
                UserNetClient.createPlatformService(LoginService::class.java).getSlideCaptcha(
                        SlideCaptchaRequest().apply {
                            setMobile(phone)
                            setSource(0)
                        })
            val response = request.await()
            if (!response.isSuccess()) {
                onFailed.invoke(response.code, response.msg)
                // This returns early so that response.data is never read from a failed response.
                return@launch
            }
            val captcha: SwipeCaptchaInfo = response.data
            val bigImageByteArray = decodeBase64(captcha.bigImage)
            val smallImageByteArray = decodeBase64(captcha.smallImage)
            if (bigImageByteArray == null || smallImageByteArray == null) {
                // -9999 with an empty message is the local code for images that cannot be decoded.
                // The same code is used below when bitmap loading fails.
                onFailed.invoke(-9999, "")
                return@launch
            }
            // loadBitmap blocks on Glide's submit().get(), so it runs on Dispatchers.Default
            // rather than the launching context. The two images load one after the other, not in
            // parallel.
            val bigImageBitmap = withContext(Dispatchers.Default) {
                loadBitmap(bigImageByteArray, mContext)
            }
            val smallImageBitmap = withContext(Dispatchers.Default) {
                loadBitmap(smallImageByteArray, mContext)
            }
            //让原始图和滑块图片加载都成功之后优先展示
            if (bigImageBitmap != null && smallImageBitmap != null) {
                // The server's locationY is passed through unchanged as the vertical position of
                // the block image.
                onSuccess.invoke(bigImageBitmap, smallImageBitmap, captcha.locationY)
            } else {
                onFailed.invoke(-9999, "")
            }
        }
    }

    private fun loadBitmap(bytes: ByteArray, context: Context): Bitmap? {
        try {
            // Any exception, such as a failed decode or an interrupted wait, gives null, which
            // getSwipeCaptcha reports as -9999.
            return Glide.with(context).asBitmap().load(bytes).submit().get()
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 验证手机号并发送验证码
     *
     * @param phone 手机号
     * @param scene 极验验证参数，为空时直接发送验证码
     */

    fun verifyThenSendCode(
            phone: String, scene: String?, ubtEventId: String?, onSuccess: () -> Unit,
            onFailed: (code: Int, msg: String) -> Unit
    ) {
        // A safe cast is used so that a non-Activity context yields null and takes the no-captcha
        // path instead of throwing.
        val activity = mContext as? Activity
        // Without an Activity, a scene, or a passing isSwipeCaptchaEnabled check, no captcha is
        // shown and the code is sent with a null challenge.
        if (activity == null || TextUtils.isEmpty(scene) || !UserLoginGreyUtils.isSwipeCaptchaEnabled(activity)) {
            sendCodeV3(phone, null, onSuccess, onFailed)

            UserLoginUbt.captchaClickEvent(ubtEventId, "2", "", "")
            return
        }
        // On success the captcha's challenge is forwarded to sendCodeV3. On failure sendCodeV3 is
        // never called, and the caller gets the SDK's code with a fixed retry message while the
        // SDK's own msg is dropped.
        HelloGeeCaptcha(activity).verify(scene, object : GeetestSwipeCaptchaListener {
            override fun onSuccess(result: CaptchaResult) {
                sendCodeV3(phone, result.challenge, onSuccess, onFailed)
                UserLoginUbt.captchaClickEvent(ubtEventId, "1", result.riskType, "")
            }

            override fun onFail(code: Int, msg: String?, result: CaptchaResult?) {
                UserLoginUbt.captchaClickEvent(ubtEventId, "1", result?.riskType, code.toString())
                onFailed.invoke(code, "验证失败，请重试")
            }
        })
    }

    /**
     * 发送验证码异步请求V3自适应升级
     *
     * @param phone  手机号
     * @param challenge GeeTest验证后的 challenge
     */
    fun sendCodeV3(
            phone: String, challenge: String?, onSuccess: () -> Unit,
            onFailed: (code: Int, msg: String) -> Unit
    ) {
        coroutine.launch {
            val request =
                UserNetClient.createPlatformService(LoginService::class.java).sendCodeV3(
                        SendCodeV3Request().apply {
                            mobile = phone
                            source = 0
                            // The challenge is null when verifyThenSendCode skipped the captcha,
                            // and it holds the captcha result's challenge otherwise.
                            this.challenge = challenge
                        })
            val response: HiResponse<SendCodeV3ResultInfo> = request.await()
            when {
                response.isSuccess() -> {
                    if (response.data.getCaptchaType() == 1) {
                        // 需要发起图形验证码
                        onSuccess.invoke()
                    } else if (response.data.getOk()) {
                        // 发送验证码成功
                        onFailed.invoke(0, "")
                    } else {
                        onFailed.invoke(-9999, "")
                    }
                }
                // For -10001 the server message is replaced by the localized string
                // user_mine_request_error. Every other non-success code passes the server's code
                // and message through unchanged.
                response.code == -10001 -> onFailed.invoke(-10001, mContext.getString(R.string.user_mine_request_error))
                else -> onFailed.invoke(response.code, response.msg)
            }

        }
    }


}
