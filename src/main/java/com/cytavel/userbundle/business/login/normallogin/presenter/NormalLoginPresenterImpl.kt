/*
 * Drives the phone-number login screen. It records how the number was entered, requires protocol
 * agreement before any login path starts, and runs the SMS code request through a swipe or image
 * captcha before handing off to the code or voice-code screen. The protocolChecked flag is shared
 * state: toggleAgreement flips it, and the WeChat, Ali, external and code flows either start at
 * once when it is true or show a cached dialog whose agree action calls toggleAgreement first. The
 * send path runs checkPhoneNumber, checkVerCodeProtocolStatus, validateAndSendCode,
 * requestCaptcha(phone) and then SwipeCaptchaManager, whose callbacks may move on to
 * getSwipeCaptcha, checkSwipeCaptcha or initSendCaptcha. The fields pasted, deletePressed and
 * inputStartTime are filled from input events, saved before each code request and reset by
 * dismissKeyboard.
 */
package com.cytavel.userbundle.business.login.normallogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.amap.api.maps.model.LatLng
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.corebundle.utils.NetUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import androidx.fragment.app.FragmentActivity
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.business.captcha.CaptchaImpl
import com.cytavel.userbundle.business.captcha.ICaptchaCallback
import com.cytavel.userbundle.business.captcha.ICaptchaRefreshCallback
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.model.entity.UserLoginOperateTrackInfo
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaManager
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.utils.userLog
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.environment.UserH5Helper
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.utils.UserUbtUtil
import com.cytavel.userbundle.utils.UserUtils
import kotlinx.coroutines.launch
import java.util.Date

/**
 * Acts both as the screen's presenter and as the image-captcha listener. The listener callbacks
 * onCaptchaClose, onCaptchaRefresh and onInputFinish are forwarded to captchaImpl, which is
 * constructed with this presenter.
 */
class NormalLoginPresenterImpl(
    context: Context,
    view: NormalLoginPresenter.View,
) : AbstractPresenter(context, view), NormalLoginPresenter,
    IImageCaptchaLoginViewPresenter.OnCaptchaImageListener {

    /**
     * Holds the number accepted by validateAndSendCode, which is the only place it is written.
     * checkSwipeCaptcha, refreshSwipeCaptcha and initSendCaptcha's success path read it later, so
     * they always use the last validated number.
     */
    private var phone = ""
    /**
     * Starts false, so the first attempt at any login shows a protocol dialog. Only
     * toggleAgreement changes it, and it flips on every call, including calls made from a dialog's
     * agree action.
     */
    private var protocolChecked = false
    private var loginCallback: ILoginCallback? = null
    /**
     * Becomes true once updateCount reports a count above 1. Only dismissKeyboard clears it.
     */
    private var pasted = false
    /**
     * Becomes true on the first delete key event that is not a key-up. It stays set until
     * dismissKeyboard.
     */
    private var deletePressed = false
    /**
     * Holds the millisecond time of the first focus gain since the last reset. A value of 0 means
     * timing has not started, and saveLoginTrackInfo then reports an input time of 0.
     */
    private var inputStartTime = 0L
    /**
     * The four protocol dialogs are each built on first need and then reused. Their isShowing
     * checks keep a second call from showing the same dialog twice.
     */
    private var aliLoginDialog: EasyBikeDialog? = null
    private var wechatLoginDialog: EasyBikeDialog? = null
    private var externalLoginDialog: EasyBikeDialog? = null
    private var verCodeDialog: EasyBikeDialog? = null
    /**
     * Kept in a field because verCodeDialog's agree lambda is created only once and reads this
     * value when the user taps agree.
     */
    private var verCodePhone = ""
    private var view: NormalLoginPresenter.View = view

    /**
     * Built lazily on first use, with this presenter passed in as the image-captcha listener.
     */
    private val captchaImpl by lazy { CaptchaImpl(context, view, this) }
    /**
     * Runs its requests in the presenter's coroutine scope.
     */
    private val swipeCaptchaManager by lazy { SwipeCaptchaManager(context, coroutine) }
    private val helloSwipeCaptcha by lazy { HelloSwipeCaptcha(context as FragmentActivity) }
    /**
     * Read once at construction. When non-null, it can supply custom checked and unchecked
     * protocol icons that override the built-in drawables.
     */
    private val initConfig: UserModuleInitConfig? = UserModuleConfigInstance.getInitConfig()

    /**
     * A single dialog is shared by every send-limit error branch, and callers check isShowing
     * first. Repeated errors therefore do not stack copies on screen.
     */
    private val sendCodeLimitDialog by lazy {
        EasyBikeDialog.Builder(context)
            .setMessage(getString(R.string.swipe_captcha_limit_tips))
            .setPositiveButton(getString(com.alipay.mobile.beephoto.R.string.confirm)) { dialog, _ ->
                dialog.dismiss()
            }
            .build()
    }

    /**
     * Is added to each hand-off bundle and passed to verifyThenSendCode. The null checks leave the
     * key out of the bundle when the value is null.
     */
    private var source: String? = ""

    /**
     * Returns the current view. It is used by the asynchronous callbacks and by
     * SwipeCaptchaGateWayListener.
     */
    fun getLoginView(): NormalLoginPresenter.View {
        return view
    }

    private fun trackSmsSendClick() {
        UserUbtUtil.clickButtonWithSuffix("usr", "user_login", "user_sms_send")
    }

    /**
     * Sends two platform events and a click event, and stores the start time of the login attempt.
     * It runs after requestCaptcha(phone) has started, within the same validateAndSendCode call.
     */
    private fun trackSendCaptchaClick(phone: String) {
        val params = HashMap<String, String>()
        params["page"] = "1"
        UbtUtil.addPlatformCustomEvent("click_send_captcha", params)

        // When no location is known, both coordinates are reported as 0.0, so the event carries
        // lat "0.0" and lng "0.0".
        var latitude: Double
        var longitude: Double
        val curLatLng: LatLng? = LocationManager.getInstance().curLatLng
        if (curLatLng != null) {
            latitude = curLatLng.latitude
            longitude = curLatLng.longitude
        } else {
            latitude = 0.0
            longitude = 0.0
        }

        val mapParams = HashMap<String, String>()
        // A null client id is sent as an empty string, because the map only accepts non-null
        // values.
        mapParams["clientId"] = ClientIdUtils.getClientId(context) ?: ""
        mapParams["mobile"] = phone
        mapParams["lat"] = latitude.toString()
        mapParams["lng"] = longitude.toString()
        UbtUtil.addPlatformCustomEvent("click_mobile_code", mapParams)

        // 从这里开始统计登录时间
        val spFileName = "sp_user_login_action_begin_time_config"
        // Written in its own preferences file on every valid send, so the stored value always
        // marks the latest attempt rather than the first.
        val beginKey = "user_login_action_begin_time"
        SPHandle.getInstance(context, spFileName)
            .putString(
                beginKey,
                UserUtils.formatDate(
                    Date()
                )
            )
        UbtUtil.addPlatformClickBtn("APP_登录页", "APP_登录_开始", null)
    }

    /**
     * Serializes the three input-tracking values as JSON under one preferences key, replacing any
     * earlier record. Input type is 2 when pasted and 1 otherwise. Input back is 1 when delete was
     * pressed and 2 otherwise. Input time is whole seconds since the first focus: focus at 10000
     * ms and a save at 25500 ms gives 15500 / 1000 = 15.
     */
    fun saveLoginTrackInfo() {
        val sp = SPHandle.getInstance(context, "sp_user_login")
        val userLoginOperateTrackInfo = UserLoginOperateTrackInfo()
        userLoginOperateTrackInfo.setInputType(if (pasted) 2 else 1)
        userLoginOperateTrackInfo
            .setInputTime(if (inputStartTime == 0L) 0L else (System.currentTimeMillis() - inputStartTime) / 1000)
        userLoginOperateTrackInfo.setInputBack(
            if (deletePressed) 1 else 2
        )
        sp.putString(
            "user_login_operate_track_info",
            JsonUtils.toJson(userLoginOperateTrackInfo)
        )
    }

    /**
     * 输入框的退格键是否被点击过,埋点用
     */
    override fun handleKeyEvent(event: KeyEvent?) {
        // Key-down and repeat events both match, so a single press is caught on its down event.
        // The inner check means the flag is only ever set here, never cleared.
        if (event != null && event.keyCode == KeyEvent.KEYCODE_DEL && event.action != KeyEvent.ACTION_UP) {
            if (!deletePressed) {
                deletePressed = true
            }
        }


    }

    /**
     * Any count above 1, such as 11, marks the input as pasted. A later count of 1 leaves the flag
     * set.
     */
    override fun updateCount(count: Int) {
        if (count > 1 && !pasted) {
            pasted = true
        }
    }

    /**
     * Resets the tracking fields through dismissKeyboard, then asks the stored callback to switch
     * to the NORMAL strategy. Without a callback from openLoginHelp, only the reset happens.
     */
    override fun submitLogin() {
        dismissKeyboard()
        loginCallback?.onStrategyChanged(LoginStrategy.NORMAL)
    }

    /**
     * A null or empty link opens a fixed H5 page built by UserH5Helper; any other link is opened
     * as given.
     */
    override fun openLink(link: String?) {
        if (TextUtils.isEmpty(link)) {
            WebStarter.from(context)
                .url(UserH5Helper.getUrl("layer?showBtn=false"))
                .start()
        } else {
            WebStarter.from(context)
                .url(link)
                .start()
        }
    }

    /**
     * Picks the icon for the state being entered before flipping the flag, so a currently checked
     * state shows the unchecked icon. A config icon wins over the built-in drawable. If neither is
     * available the view is left unchanged, but the flag still flips.
     */
    override fun toggleAgreement() {
        var icon: Drawable? = null
        if (protocolChecked) {
            icon = if (initConfig?.protocolUncheckedCircleImage != null) {
                initConfig.protocolUncheckedCircleImage
            } else {
                context?.getDrawable(R.drawable.user_icon_protocol_uncheck_new)
            }
        } else {
            icon = if (initConfig?.protocolCheckedCircleImage != null) {
                initConfig.protocolCheckedCircleImage
            } else {
                context?.getDrawable(R.drawable.user_icon_protocol_check_new)
            }
        }
        if (icon != null) {
            view.showLoginIcon(icon)
        }
        protocolChecked = !protocolChecked
    }

    /**
     * Sends the slider offset for the stored phone. The bundle built here carries phone, from = 3
     * and the optional source, and goes to whichever screen comes next. Without network it only
     * shows an error, hides loading and closes the slider.
     */
    override fun checkSwipeCaptcha(xOffset: Int) {
        if (NetUtils.isNetworkAvailable(context)) {
            val bundle = Bundle()
            bundle.putString("phone", phone)
            bundle.putInt("from", 3)
            source?.let {
                bundle.putString("source", it)
            }
            // On success it shows a message, closes the slider, opens the code screen and
            // finishes. For errors: 107 keeps the slider open with an error; 116 and 105 close it
            // and show the limit dialog; 6008 shows the message and still opens the code screen;
            // 115 opens the voice-code screen; any other code shows the message and closes the
            // slider.
            swipeCaptchaManager.checkSwipeCaptcha(
                phone,
                xOffset,
                {
                    // 成功进入发送验证码节点
                    getLoginView().showMessage(getString(R.string.get_vercode_success))
                    getLoginView().hideSwipeCaptcha()
                    VerificationCodeActivity.startWithBundle(context, bundle)
                    trackSmsSendClick()
                    getLoginView().finish()
                },
                { errCode: Int, errMsg: String? ->
                    getLoginView().hideLoading()
                    // 滑块验证错误码
                    if (errCode == 107) {
                        getLoginView().showLoginError(true, getString(R.string.swipe_captcha_check_error))
                    } else if (errCode == 116 ||
                        errCode == 105
                    ) {
                        getLoginView().hideSwipeCaptcha()
                        if (!sendCodeLimitDialog.isShowing()) {
                            sendCodeLimitDialog.show()
                        }
                    } else if (errCode == 6008) {
                        getLoginView().showMessage(errMsg)
                        VerificationCodeActivity.startWithBundle(context, bundle)
                        trackSmsSendClick()
                        getLoginView().finish()
                    } else if (errCode == 115) {
                        VoiceCodeActivity.startWithBundle(context, bundle)
                        getLoginView().finish()
                    } else {
                        getLoginView().showMessage(errMsg)
                        getLoginView().hideSwipeCaptcha()
                    }
                }
            )
        } else {
            view.showMessage(getString(R.string.user_mine_request_error))
            view.hideLoading()
            view.hideSwipeCaptcha()
        }
    }

    /**
     * Fetches the config entry "login.encounter.problems" on the presenter's coroutine and passes
     * the returned list to showLoginProblems. Loading is shown before launch and hidden once the
     * call returns. An unsuccessful response or null data goes to onFailed with the response code,
     * and a fixed fallback text replaces a null message. An exception thrown by the call goes to
     * onFailed with -1 and the network error string.
     */
    override fun requestCaptcha() {
        var problemInfos: List<ProblemInfo> = ArrayList()
        view.showLoading()
        coroutine.launch {
            try {
                val action = UserConfigApolloAction()
                action.setConfigKey("login.encounter.problems")
                val call = UserNetClient.createPlatformService(LoginService::class.java).getApolloConfig(action)
                val response = call.await()
                getLoginView().hideLoading()
                if (response.isSuccess() && response.getData() != null) {
                    // An exception while assigning or showing the list is printed and dropped
                    // here. It never reaches the outer catch, so it is not reported as a network
                    // error.
                    try {
                        problemInfos = response.getData()
                        getLoginView().showLoginProblems(problemInfos)
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                } else {
                    response.setMsg(
                        if (response.getMsg() == null) "获取数据失败" else response.getMsg()
                    )
                    onFailed(response.getCode(), response.getMsg())
                }
            } catch (e: Exception) {
                onFailed(-1, context.resources.getString(R.string.network_error))
            }
        }
    }

    /**
     * Stores the given context as the login callback used by submitLogin and onSwitchLoginType.
     * The context must be non-null and implement ILoginCallback, or the cast throws.
     */
    override fun openLoginHelp(context: Context?) {
        loginCallback = context as ILoginCallback
    }

    /**
     * Routes to the Ali login path through its protocol check.
     */
    override fun switchToSmsLogin() {
        checkAliLoginProtocolStatus()
    }

    /**
     * Reports cancellation to the stored callback. Nothing happens if openLoginHelp has not stored
     * one.
     */
    override fun onSwitchLoginType() {
        loginCallback?.onLoginCancelled()
    }

    /**
     * Loads the slider images and shows them at the returned y position. Loading is hidden on both
     * paths. Error -9999 falls back to the image captcha with no verifyId; 116 and 105 close the
     * slider and show the limit dialog; any other code shows the message.
     */
    private fun getSwipeCaptcha(phone: String) {
        swipeCaptchaManager.getSwipeCaptcha(
            phone,
            { imgBackground, imgBlock, y ->
                getLoginView().hideLoading()
                getLoginView().showSwipeCaptcha(imgBackground, imgBlock, y)
            },
            { errorKey, s ->
                getLoginView().hideLoading()
                if (errorKey == -9999) {
                    initSendCaptcha(phone, null)
                } else if (errorKey == 116 || errorKey == 105) {
                    getLoginView().hideSwipeCaptcha()
                    if (!sendCodeLimitDialog.isShowing()) {
                        sendCodeLimitDialog.show()
                    }
                }
                else {
                    getLoginView().showMessage(s)
                }
            })
    }


    /**
     * Sends a tracking event, then starts WeChat login. If agreement has not been given yet, the
     * dialog is shown first, and its agree action flips the agreement before starting login. A
     * null context builds no dialog, so nothing is shown.
     */
    override fun initView() {
        UserLoginUbt.onLoginClickEvent(
            context,
            "usr",
            "component_default_page",
            "usr_wechat_login")
        if (!protocolChecked) {
            if (wechatLoginDialog == null && context != null) {
                val utils = ProtocolStatusDialogUtils
                val spanString: SpannableStringBuilder = utils.getWeChatLoginProtocolText(context)
                val protocolText: View = utils.createDialogTextView(context,
                    spanString)
                wechatLoginDialog = utils.createProtocolDialog(context, protocolText, {
                    toggleAgreement()
                    startWeChatLogin()
                })
            }
            if (wechatLoginDialog != null && !wechatLoginDialog!!.isShowing) {
                wechatLoginDialog?.show()
            }
        } else {
            startWeChatLogin()
        }
    }

    /**
     * Image-captcha path for the given number. On success it deactivates the captcha view and
     * opens the code screen with a bundle built from the phone field, not from mobile, then tracks
     * the send and finishes. Error 115 opens the voice-code screen for mobile and finishes; other
     * errors and image errors are shown with their code.
     */
    private fun initSendCaptcha(mobile: String, verifyId: String?) {
        captchaImpl.sendCaptcha("1",
            mobile,
            verifyId,
            3,
            object : ICaptchaCallback {
                override fun onCaptchaVerified(captcha: ImageCaptchaLoginView?) {
                    captcha?.inactive()
                    val bundle = Bundle()
                    bundle.putString("phone", phone)
                    bundle.putInt("from", 3)
                    source?.let {
                        bundle.putString("source", it)
                    }
                    VerificationCodeActivity.startWithBundle(context, bundle)
                    trackSmsSendClick()
                    getLoginView().finish()
                }

                override fun onCaptchaImageError() {
                    UserUtils.showErrorWithCode(context,
                        "",
                        getString(R.string.captcha_image_error),
                        0,
                        "图形验证码验证环节失败")
                }

                override fun onCaptchaError(errCode: Int, msg: String?) {
                    if (errCode == 115) {
                        VoiceCodeActivity.start(context, mobile, 3)
                        getLoginView().finish()
                    } else {
                        UserUtils.showErrorWithCode(context,
                            errCode,
                            msg,
                            0,
                            "图形验证码验证环节失败")
                    }
                }
            })
    }

    /**
     * Forwards the close event so captchaImpl can tear down its captcha.
     */
    override fun onCaptchaClose() {
        captchaImpl.onCaptchaClose()
    }

    /**
     * A successful refresh needs no action here; a failure is shown with its code.
     */
    override fun onCaptchaRefresh() {
        captchaImpl.refreshCaptcha(object : ICaptchaRefreshCallback {
            override fun onSuccess() {}

            override fun onFailed(errCode: Int, msg: String) {
                UserUtils.showErrorWithCode(context,
                    errCode,
                    msg,
                    0,
                    "图形验证码验证环节失败")
            }
        })
    }

    /**
     * Calls the base first, then releases the captcha helper and drops the Ali, WeChat and code
     * dialogs. Any later use rebuilds them.
     */
    override fun onDestroy() {
        super.onDestroy()
        captchaImpl.onDestroy()
        aliLoginDialog = null
        wechatLoginDialog = null
        verCodeDialog = null
    }

    override fun onDestroyView() {}
    /**
     * Forwards the entered captcha text to captchaImpl for checking.
     */
    override fun onInputFinish(content: String) {
        captchaImpl.onInputFinish(content)
    }


    /**
     * Follows the same pattern as the WeChat flow: it starts Ali login directly once agreed.
     * Otherwise it shows the cached dialog, whose agree action flips the agreement and then starts
     * login.
     */
    private fun checkAliLoginProtocolStatus() {
        if (!protocolChecked) {
            if (aliLoginDialog == null && context != null) {
                val utils = ProtocolStatusDialogUtils
                val spanString: SpannableStringBuilder = utils.getAliLoginProtocolText(context)
                val protocolText: View = utils.createDialogTextView(context,
                    spanString)
                aliLoginDialog = utils.createProtocolDialog(context, protocolText, {
                    toggleAgreement()
                    startAliLogin()
                })
            }
            aliLoginDialog?.let {
                if (!it.isShowing) {
                    aliLoginDialog?.show()
                }
            }
        } else {
            startAliLogin()
        }
    }

    /**
     * Follows the same agreement pattern for the quick-login path started by startExternalLogin.
     * It is public, so it can also be called from outside the presenter.
     */
    fun checkExternalLoginProtocolStatus() {
        if (!protocolChecked) {
            if (externalLoginDialog == null && context != null) {
                val utils = ProtocolStatusDialogUtils
                val spanString: SpannableStringBuilder =
                    utils.getExternalLoginProtocolText(context)
                val protocolText: View = utils.createDialogTextView(context,
                    spanString)
                externalLoginDialog =
                    utils.createProtocolDialog(context, protocolText, {
                        toggleAgreement()
                        startExternalLogin()
                    })
            }
            externalLoginDialog?.let {
                if (!it.isShowing) {
                    externalLoginDialog?.show()
                }
            }
        } else {
            startExternalLogin()
        }
    }

    /**
     * Reloads the slider for the stored phone. The loading indicator shown here is hidden by
     * getSwipeCaptcha's callbacks.
     */
    override fun refreshSwipeCaptcha() {
        view.showLoading()
        getSwipeCaptcha(phone)
    }

    override fun showPrivacyPolicy() {
        checkExternalLoginProtocolStatus()
    }

    /**
     * Only the first focus gain after a reset starts the timer. Losing focus and regaining it
     * keeps the original start time.
     */
    override fun onFocusChanged(hasFocus: Boolean) {
        if (hasFocus && inputStartTime == 0L) {
            inputStartTime = System.currentTimeMillis()
        }
    }

    /**
     * Entry point for sending a code. When agreement is already given it validates straight away.
     * Otherwise it shows the dialog: agree flips the agreement, sends the code and tracks the tap,
     * while disagree only tracks the tap.
     */
    fun checkVerCodeProtocolStatus(phone: String) {
        verCodePhone = phone
        if (!protocolChecked) {
            if (verCodeDialog == null && context != null) {
                val utils = ProtocolStatusDialogUtils
                val spanString: SpannableStringBuilder =
                    utils.getVerificationCodeProtocolText(context)
                val protocolText: View = utils.createDialogTextView(context,
                    spanString)
                // The agree action uses the phone passed on the latest call. Later calls reuse
                // this dialog as it is.
                verCodeDialog =
                    utils.createProtocolDialog(context, protocolText, {
                        toggleAgreement()
                        validateAndSendCode(verCodePhone)
                        UserUbtUtil.clickButtonWithSuffix("usr", "user_login", "user_protocol_dialog_agree")
                    }, {
                        UserUbtUtil.clickButtonWithSuffix("usr", "user_login", "user_protocol_dialog_disagree")
                    })
            }
            verCodeDialog?.let {
                if (!it.isShowing) {
                    verCodeDialog?.show()
                    // Exposure is tracked only when the dialog is actually shown, not when it is
                    // already on screen.
                    UserUbtUtil.exposeWithSuffix("usr",
                        "user_login",
                        "user_protocol_dialog",
                        null)
                }
            }
        } else {
            validateAndSendCode(phone)
        }
    }

    /**
     * Sends an exposure event, shows loading and asks the manager to verify and send. The first
     * lambda runs when a slider captcha is required and loads one. The second receives a result
     * code, and a bundle for the next screen is built on every call, even when the branch does not
     * use it.
     */
    private fun requestCaptcha(phone: String) {
        UserLoginUbt.userModuleExpose(
            context,
            UserLoginUbt.loginGuid,
            "短信验证码登录"
        )
        view.showLoading()
        swipeCaptchaManager.verifyThenSendCode(phone,
            "cn_s2001", source, {
                getSwipeCaptcha(phone)
            }) { errCode: Int, errMsg: String? ->
            val bundle = Bundle()
            bundle.putString("phone", phone)
            bundle.putInt("from", 3)
            source?.let {
                bundle.putString("source", it)
            }
            // Code -9999 falls back to the image captcha. Code 0 opens the code screen. Code 99
            // only hides loading and reports a failed result event, showing no message. Codes 105
            // and 116 show the limit dialog. Code 6008 shows the message and still opens the code
            // screen. Code 115 opens the voice-code screen.
            if (errCode == -9999) {
                view.hideLoading()
                initSendCaptcha(phone, null)
            } else {
                when (errCode) {
                    0 -> {
                        view.hideLoading()
                        view.showMessage(getString(R.string.get_vercode_success))
                        VerificationCodeActivity.startWithBundle(context, bundle)
                        trackSmsSendClick()
                        getLoginView().finish()
                    }
                    99 -> {
                        view.hideLoading()
                        UserLoginUbt.userResultExpose(null,
                            UserLoginUbt.loginGuid,
                            "短信验证码登录",
                            "false",
                            "99",
                            errMsg,
                            null,
                            "user_login",
                            "usr_login_ok",
                            "usr_login_ok",
                            UserLoginUbt.getLoginDuration())
                    }
                    105, 116 -> {
                        view.hideLoading()
                        view.hideSwipeCaptcha()
                        if (!sendCodeLimitDialog.isShowing()) {
                            sendCodeLimitDialog.show()
                        }
                    }
                    6008 -> {
                        view.hideLoading()
                        view.showMessage(errMsg)
                        VerificationCodeActivity.startWithBundle(context, bundle)
                        trackSmsSendClick()
                        getLoginView().finish()
                    }
                    115 -> {
                        // The number is masked before it is logged.
                        userLog(
                            "验证码登录触发风控拦截 ERROR_RISK_CONTROL_CODE, " +
                                    "phone=" + UserUtils.maskPhone(phone),
                            "UserModule")
                        view.hideLoading()
                        VoiceCodeActivity.startWithBundle(context, bundle)
                        getLoginView().finish()
                    }
                    else -> {
                        // When the error message is null or empty, a fixed retry text is shown
                        // instead.
                        if (!TextUtils.isEmpty(errMsg)) {
                            view.showMessage(errMsg)
                        } else {
                            view.showMessage("获取失败，请重新获取")
                        }
                        view.hideLoading()
                    }
                }
            }
        }

    }

    /**
     * Acts only when the context is a LoginActivity that is neither destroyed nor finishing;
     * otherwise the call does nothing. startExternalLogin and startWeChatLogin below apply the
     * same guard.
     */
    private fun startAliLogin() {
        if (context is LoginActivity) {
            val loginActivity = context as LoginActivity?
            if (loginActivity != null && !loginActivity.isDestroyed &&
                !loginActivity.isFinishing
            ) {
                loginActivity.startAliLogin(false)
            }
        }
    }

    private fun startExternalLogin() {
        if (context is LoginActivity) {
            val loginActivity = context as LoginActivity?
            if (loginActivity != null && !loginActivity.isDestroyed &&
                !loginActivity.isFinishing
            ) {
                loginActivity.startQuickLogin(false)
            }
        }
    }

    private fun startWeChatLogin() {
        if (context is LoginActivity) {
            val loginActivity = context as LoginActivity?
            if (loginActivity != null && !loginActivity.isDestroyed &&
                !loginActivity.isFinishing
            ) {
                loginActivity.startWeChatLogin(false)
            }
        }
    }

    /**
     * Delegates to the agreement check, which validates the number and sends the code once
     * agreement is given.
     */
    override fun checkPhoneNumber(phone: String) {
        checkVerCodeProtocolStatus(phone)
    }

    /**
     * Clears the three tracking fields so the next input session starts fresh, and empties the tip
     * text.
     */
    override fun dismissKeyboard() {
        // 清除埋点数据
        inputStartTime = 0L
        pasted = false
        deletePressed = false
        view.showTipText("")
    }

    /**
     * Checks only emptiness and length. An empty value shows the empty-number error, and any
     * length other than 11, such as 10, shows the invalid error. The phone field is stored before
     * the request, because the later slider check and refresh read it. Tracking data is saved
     * before the request goes out.
     */
    private fun validateAndSendCode(phone: String) {
        if (TextUtils.isEmpty(phone)) {
            view.showError(getString(R.string.msg_phone_empty))
        } else if (phone.length != 11) {
            view.showError(getString(R.string.msg_phone_invalid))
        }
        else {
            UserLoginUbt.initLoginTag()
            this.phone = phone
            saveLoginTrackInfo()
            requestCaptcha(phone)
            trackSendCaptchaClick(phone)
        }
    }

    /**
     * Ignores both callbacks once the presenter's activity is finishing. The presenter's context
     * must be a BaseActivity, because it is cast. On failure, code 2000 shows a fixed string and
     * any other code shows the given message, or an empty string. On success it runs
     * requestCaptcha for phone, which must be non-null.
     */
    class SwipeCaptchaGateWayListener(
        private val presenter: NormalLoginPresenterImpl,
        private val phone: String?,
    ) : OnSwipeCaptchaListener {
        override fun onFail(code: Int, message: String?) {
            if (UserUtils.isActivityFinishing(presenter.context as BaseActivity)) return
            var msg: String? = ""
            when (code) {
                2000 -> msg = presenter.getString(R.string.swipe_captcha_request_error)
                else -> {
                    msg = message ?: ""
                }
            }
            presenter.getLoginView().showMessage(msg)
        }

        override fun onSuccess() {
            if (UserUtils.isActivityFinishing(presenter.context as BaseActivity)) return
            presenter.requestCaptcha(phone!!)
        }
    }

    companion object

}
