/*
 * Drives the voice verification code screen. It requests a voice code as soon as it is
 * constructed, and when the context is an Activity and the grey flag allows it, a HelloGeeCaptcha
 * check runs first. The code the user then enters becomes a login, a WeChat login, a mobile change
 * or a mobile bind, chosen by a fromType value. Every successful response goes through
 * handleUserLoginInfo into iLoginCheck, whose success listener, registered in init, closes the
 * login stack and the view. Failures are split by server code: 6005 goes through
 * UserEntityVerifyInterceptor and back into the same handlers, 99 is ignored, and other codes show
 * a single dialog tracked by the dialog field. Network calls run in the presenter's coroutine
 * scope, and each one shows the loading view before it starts and hides it afterwards.
 */
package com.cytavel.userbundle.business.login.voicecode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.swipecaptchaimpl.HelloGeeCaptcha
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.GeetestSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.model.entity.CaptchaResult
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.changemobile.bindmobile.ChangeBindMobileImpl
import com.cytavel.userbundle.business.changemobile.bindmobile.NewChangeBindMobileImpl
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenterImpl
import com.cytavel.userbundle.net.UserAuthClient
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.utils.UserUtils

import kotlinx.coroutines.launch

/**
 * <b>功能描述：</b>语音验证码：发送、登录及绑定手机号
 */
class VoiceCodePresenterImpl(context: Context,
                             private val view: VoiceCodePresenter.View,
                             private val phone: String?,
                             private val fromType: Int = 0) : AbstractPresenter(context, view),
        VoiceCodePresenter {

    /**
     * Holds the last dialog created by onFailed, so a second failure cannot open another dialog
     * while this one is still showing.
     */
    private var dialog: EasyBikeDialog? = null
    /**
     * Re-read from the Platform module config on every access, with a built-in default when the
     * key is absent.
     */
    private val noCaptchaUrl: String? get() = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("user_no_captcha_url", "https://short.example/1gx8wl")



    /**
     * Lazy, so each change/bind helper is built on first use; all helpers report to the same view
     * as the presenter.
     */
    private val changeBindMobileImpl by lazy {
        ChangeBindMobileImpl(context, voiceCodeView)
    }

    /**
     * This is the last step of every successful login path here: handleUserLoginInfo passes it the
     * LoginInfo, and the listener set in init runs when the check succeeds.
     */
    private val iLoginCheck: ILoginCheck by lazy {
        LoginCheckImpl(context, voiceCodeView)
    }

    private val newChangeBindMobileImpl by lazy {
        NewChangeBindMobileImpl(context, voiceCodeView)
    }

    // 微信登录逻辑
    private val weChatLoginPresenterImpl by lazy {
        WeChatLoginPresenterImpl(context, voiceCodeView)

    }
    private val helloSwipeCaptcha by lazy {
        HelloSwipeCaptcha(context as FragmentActivity)
    }

    /**
     * Construction starts the voice-code request at once, so callers need no separate send call.
     * The request runs asynchronously in the coroutine scope.
     */
    init {
        sendVoiceCode()
        iLoginCheck.setOnLoginSuccessListener {
            LoginStackManager.getInstance().finishAll()
            // After the login stack is cleared, home is reopened with NEW_TASK|CLEAR_TOP only if
            // the stored login flag marks this login as following an invalid token. In every case
            // the view then finishes.
            if (SPHandle.getInstance(context, "sp_user_login").getBoolean(
                            "user_login_is_from_token_invalid", false)) {
                ModuleManager.start(context, "module.action.app.home", null,
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            view.finish()
        }
    }

    override fun submitBindMobile(code: String?, encryptUid: String?, needRebindMobile: String?, fromType: Int) {
        // Branches on the fromType argument, not on the constructor's field of the same name. Any
        // value other than 1, 2, 7 or 8 falls back to a plain code login.
        when (fromType) {
          //2-修改手机号
          2 -> changeBindMobileImpl.changeMobile(phone, code)
          //1-第三方登录绑定手机号
          1 -> changeBindMobileImpl.bindMobile(phone, code, true)
          //7-微信绑定
            7 -> view.bindWeChat(code)
            //8-新版第三方登录绑定手机号
            8 -> newChangeBindMobileImpl.bindMobile(phone, code, encryptUid, true, "appWechatBindPhoneNumber", null, null)
          else -> login(code)
      }
    }

    val voiceCodeView: VoiceCodePresenter.View
        get() = view

    override fun codeNotReceived() {
        // noCaptchaUrl already has a config default, so this elvis covers only a null coming back
        // from the config getter.
        WebStarter.create(context).url(noCaptchaUrl
                ?: "https://short.example/1gx8wl")
                .start()
    }

    override fun weChatLogin(wechatInfoToken: String?, mobile: String?, verCode: String?) {
        // Results are split across callbacks. onStart and onResult only send tracking events,
        // onSuccess continues into the shared login check, and onFail acts only when a response
        // object exists.
        weChatLoginPresenterImpl.weChatLogin(WeChatLoginAction(
                wechatInfoToken = wechatInfoToken,
                mobile = phone,
                code = verCode
        ), object : WeChatLoginPresenter.WeChatLoginResult {
            override fun onResult(resp: HiResponse<LoginInfo>?) {
                UserLoginUbt.userResultExpose(context, UserLoginUbt.loginGuid, "微信登录", resp?.isSuccess.toString(),
                        resp?.code.toString(), resp?.msg, loginDuration = UserLoginUbt.getLoginDuration())
            }

            override fun onStart() {
                UserLoginUbt.userModuleExpose(context, UserLoginUbt.loginGuid, "微信登录")
            }

            override fun onFail(resp: HiResponse<LoginInfo>?) {
                resp?.run {
                    handleWeChatLoginFail(data, code, msg, verCode)
                }
            }

            override fun onSuccess(resp: HiResponse<LoginInfo>?) {
                handleUserLoginInfo(resp?.data)
            }

        })
    }

    /**
     * Uses the same code split as handleLoginFail, plus code 100, which shows the message and
     * reopens LoginActivity when the view is a live Activity. Any other unknown code shows the
     * dialog and then closes this screen.
     */
    private fun handleWeChatLoginFail(data: LoginInfo?, code: Int, msg: String?, verCode: String?) {
        when (code) {
            //实体账号，要验证该用户
            6005 -> verifyIdentityThenLogin(data?.authUrl, data?.authToken, phone, verCode)
            100 -> (view as? Activity)?.apply {
                // Because apply is inline, this return leaves handleWeChatLoginFail entirely, so
                // nothing is shown on a screen that is going away.
                if (isDestroyed || isFinishing) {
                    return
                }
                msg?.run { view.showError(this) }
                LoginActivity.startLogin(this)
            }
            99 -> {// 不处理
            }
            else -> {
                onFailed(code, msg)
                view.finish()

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        changeBindMobileImpl.onDestroy()
    }


    /**
     * Loading is always hidden first. An empty or null message then produces no dialog at all, so
     * the user sees nothing.
     */
    override fun onFailed(errCode: Int, msg: String?) {
        hideLoadingView()
        if (TextUtils.isEmpty(msg)) {
            return
        }
        val builder = EasyBikeDialog.Builder(context)
            .setMessage(msg)
            .setPositiveButton(getString(R.string.fine)) { dialogInterface, _ ->
                view.resetInput()
                dialogInterface.dismiss()
            }
        //增加Dialog显示标识，防止弹出多个dialog
        dialog?.let {
            if (it.isShowing) {
                return
            }
        }
        dialog = builder.create()
        dialog?.show()
    }


    /**
     * Public so that ShowSwipeCaptchaByGateWayListener can call it after a swipe captcha passes.
     * The endpoint depends on config: a verificationCodeLoginAction of "  " trims to empty, so the
     * auth client is used with "user.account.login". Any non-blank action is sent through the
     * platform service instead.
     */
    fun login(verCode: String?) {
        view.showLoading(getString(R.string.login_wait_info))
        coroutine.launch {
            val userModuleLoginConfig = UserModuleConfigInstance.getConfig()
            val action = userModuleLoginConfig?.verificationCodeLoginAction
            val response = if (!TextUtils.isEmpty(action?.trim())) {
                UserNetClient.createPlatformService(LoginService::class.java)
                        .let {
                            val loginAction = LoginAction(phone,
                                    verCode,
                                    AppUtils.getClientId(context))
                            loginAction.setAction(action)
                            loginAction.setSsid(UserUtils.getSsid(context))
                            it.login(loginAction).await()
                        }
            } else {
                UserAuthClient.createService(LoginService::class.java)
                        .let {
                            val loginAction = LoginAction(phone,
                                    verCode,
                                    AppUtils.getClientId(context))
                            loginAction.setAction("user.account.login")
                            loginAction.setSsid(UserUtils.getSsid(context))
                            it.login(loginAction).await()
                        }
            }

            // A response that is neither isSuccess nor isApiFailed only hides loading and is
            // tracked; no message is shown.
            voiceCodeView.hideLoading()
            when {
                response.isSuccess -> {
                    handleUserLoginInfo(response.data)
                }
                response.isApiFailed -> {
                    handleLoginFail(response.data, response.code, response.msg, verCode)
                }
            }
            // Tracked for every response, success or failure, after the matching handler has run.
            UserLoginUbt.userResultExpose(context, UserLoginUbt.loginGuid, "短信验证码登录", response.isSuccess.toString(),
                    response.code.toString(), response.msg, loginDuration = UserLoginUbt.getLoginDuration())
        }
    }

    /**
     * -10001 shows a network-error string without a dialog. 6005 needs identity verification using
     * authUrl and authToken from the response data. 99 is left alone. Any other code opens the
     * onFailed dialog and records a login error.
     */
    private fun handleLoginFail(data: LoginInfo?, code: Int, msg: String?, verCode: String?) {
        when (code) {
            - 10001 -> {
                view.showMessage(getString(R.string.user_str_network_error))
            }
            //实名认证，要验证该用户
            6005 -> verifyIdentityThenLogin(data?.authUrl, data?.authToken, phone, verCode)
            // 不处理
            99 -> {

            }
            else -> {
                onFailed(code, msg)
                UserUtils.trackLoginError(context, code, msg, 0, "短信验证码环节失败")
            }
        }
    }

    /**
     * A null LoginInfo is ignored. Before iLoginCheck sees the data, its mobile is overwritten
     * with the number this screen was opened for. A first login also fires signup and register
     * events, with a null guid sent as empty.
     */
    private fun handleUserLoginInfo(data: LoginInfo?) {
        data?.apply {
            data.mobile = this@VoiceCodePresenterImpl.phone
            if (data.isUserFirstLogin) {
                UbtUtil.addPlatformCustomEvent("signup", null)
                UserUtils.trackEvent(context, EmptyUtils.nullToEmpty(data.guid), "__register")
            }
            iLoginCheck.checkLogin(1, data)
        }
    }

    /**
     * 验证用户
     */
    private fun verifyIdentityThenLogin(url: String?, authToken: String?, phoneNum: String?, verifyCode: String?) {
        // The interceptor needs both values, so if either is null or empty a quick-login failure
        // message is shown instead.
        if (url.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.login_quick_login_fail))
            return
        }

        // On success, the token from the interceptor is exchanged for a login. verCode is passed
        // along only so that a failure can go back into handleLoginFail.
        UserEntityVerifyInterceptor.verify(context, url, authToken, phoneNum, {
         loginByEntityVerify(it,verifyCode)}, {
         voiceCodeView.showMessage(getString(R.string.user_string_account_verify_fail)) })

    }

    /**
     * 登录
     */
    private fun loginByEntityVerify(token: String?, verCode: String?) {
        // Results go back through handleLoginFail, so another 6005 here would start verification
        // again.
        view.showLoading()

        coroutine.launch {
            val response = UserEntityVerifyInterceptor.login(token,context)
            voiceCodeView.hideLoading()
            when {
                response.isSuccess -> {
                    handleUserLoginInfo(response.data)
                }
                response.isApiFailed -> {
                    handleLoginFail(response.data, response.code, response.msg, verCode)
                }
            }
        }
    }

    /**
     * 发送语音验证码
     */
    override fun sendVoiceCode() {
        val activity = context as? Activity
        val voiceVerifyCodeAction = VoiceVerificationCodeAction(phone)


        // If this condition is false, the code is requested without any captcha challenge.
        if (activity != null && UserLoginGreyUtils.isGeeCaptchaEnabled(context)) {
            HelloGeeCaptcha(activity).verify("cn_s2001",object : GeetestSwipeCaptchaListener{
                // A failed captcha shows a fixed message and sends nothing; the user has to call
                // sendVoiceCode again.
                override fun onFail(code: Int, msg: String?, result: CaptchaResult?) {
                    view.showMessage("验证失败，请重试")
                }

                override fun onSuccess(result: CaptchaResult) {
                    // The captcha challenge is attached to the same action object before it is
                    // sent.
                    voiceVerifyCodeAction.challenge = result.challenge
                    sendVoiceCodeAfterSwipe(voiceVerifyCodeAction)
                }

            })
        } else {
            sendVoiceCodeAfterSwipe(voiceVerifyCodeAction)
        }

    }

    private fun sendVoiceCodeAfterSwipe(voiceVerificationCodeAction: VoiceVerificationCodeAction) {
        view.showLoading()
        coroutine.launch {
            val response = UserNetClient.createPlatformService(LoginService::class.java)
                    .sendVoiceCode(voiceVerificationCodeAction)
                    .await()

            voiceCodeView.hideLoading()
            when {
                response.isSuccess -> {
                    voiceCodeView.showMessage(getString(R.string.get_voice_vercode_success))
                    // Only a successful send starts the view's resend countdown.
                    voiceCodeView.startCountDown()
                }
                response.isApiFailed -> {
                    // Uses the constructor's fromType: only type 3 records an error event, and the
                    // server message is shown only when it is non-empty.
                    if (fromType == 3)
                        UserUtils.trackLoginError(context, response.code, response.msg, 0, "语音验证码环节失败")
                    if (!TextUtils.isEmpty(response.msg))
                        voiceCodeView.showMessage(response.msg)
                }
            }
        }
    }

    /**
     * 供外部监听器读取字符串资源
     */
    fun getStringRes(resId: Int): String = getString(resId)

    companion object
}
