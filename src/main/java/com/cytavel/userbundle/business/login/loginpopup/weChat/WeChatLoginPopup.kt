/*
 * Shows a bottom-anchored WeChat login popup over a host activity, and finishes that activity when
 * the popup is dismissed. show() records tracking pages, registers a local login receiver, binds
 * the views and opens the window. Every tap goes through one click handler. The WeChat button
 * needs the protocol box to be checked; if it isn't, a protocol dialog appears, and its confirm
 * action checks the box and starts login. Login fetches auth info, runs WeChat authorization,
 * sends the returned code to the presenter and passes a successful LoginInfo to loginCheck; most
 * failures show a toast and reopen the full login activity.
 */
package com.cytavel.userbundle.business.login.loginpopup.weChat

import android.app.Activity
import android.content.IntentFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.cytavel.allpay.utils.SpannableString.CommonClickSpan
import com.cytavel.allpay.utils.SpannableString.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.loginpopup.LoginBasePopup
import com.cytavel.userbundle.business.login.loginpopup.LoginPopupHelper
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.utils.UserDoubleClick
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenterImpl
import com.cytavel.userbundle.environment.UserH5Helper
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.ubt.login.LoginPageTracker
import com.cytavel.userbundle.ubt.login.LoginTrackHelper
import com.cytavel.userbundle.ubt.login.LoginTrackSession
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.widget.LoginPopHeaderBgView
import com.cytavel.wechatauth.WeChatAuthModuleCore
import com.cytavel.wechatauth.callback.AuthFinishCallBack
import com.cytavel.wechatauth.config.Constants
import com.cytavel.wechatauth.utils.AuthUtils
import kotlinx.coroutines.launch
import org.json.JSONObject
import razerdp.basepopup.BasePopupWindow

/**
 * Acts as the popup window, its own click listener and the login/logout broadcast listener at the
 * same time. The activity it is built with is used as the context for dialogs, Glide, tracking and
 * web pages.
 */
class WeChatLoginPopup(
    val activity: Activity,
    private val loginParams: LoginParams?
) : BasePopupWindow(activity), LoginBasePopup, View.OnClickListener,
    LoginOrOutReceiver.OnLoginOrOutListener {
    private var headerBgView: LoginPopHeaderBgView? = null
    private var protocolLayout: RelativeLayout? = null
    /**
     * The single source for the protocol state. It changes only in initViews and
     * updateProtocolCheck, so the checkbox image and this flag stay in step. onLoginButtonClick
     * reads it to decide whether login may start.
     */
    private var isProtocolChecked = false
    private var otherLoginTv: TextView? = null
    private var protocolCheckIv: ImageView? = null
    private var closeIv: ImageView? = null
    private var agreementTv: TextView? = null
    private var buttonLayout: LinearLayout? = null
    /**
     * Built the first time the user taps login without checking the box, then reused for later
     * taps.
     */
    private var protocolDialog: EasyBikeDialog? = null

    /**
     * Runs the auth-info request in startWeChatLogin.
     */
    private val coroutineSupport = CoroutineSupport()
    /**
     * Created on first use. Its success listener is attached in init, so any success that
     * loginCheck reports closes this popup.
     */
    private val loginCheck by lazy { LoginCheckImpl(activity, null) }
    private val presenter by lazy { WeChatLoginPresenterImpl(activity, null) }
    private val loginOrOutReceiver by lazy { LoginOrOutReceiver() }
    /**
     * Shown before the auth-info request, and hidden when the response arrives and again in the
     * presenter's fail and success callbacks.
     */
    private val loadingDialog by lazy { CantCancelLoadingDialogHelper.getLoadingDialog(activity) }

    init {
        // Closing the popup here also ends the host activity through onDismiss.
        loginCheck.setOnLoginSuccessListener { dismiss() }
    }

    /** 按钮埋点 */
    private fun trackButtonClick(btnName: String) {
        // Every click event shares the same page id, module name and biz/source params. Only the
        // button name changes.
        LoginTrackHelper.trackModuleClick(
            activity,
            getPageId(),
            btnName,
            getModuleName(),
            null,
            false,
            getTrackParams()
        )
    }

    /** 模块曝光埋点 */
    private fun trackModuleExposure(moduleID: String) {
        LoginTrackHelper.trackModuleExpose(
            activity,
            getPageId(),
            moduleID,
            getModuleName(),
            null,
            false,
            getTrackParams()
        )
    }

    private fun getModuleName(): String {
        return "half_screen_wechat"
    }

    private fun getPageId(): String {
        return "usr_Half_screen_login"
    }

    private fun getPageKey(): String {
        // Gives "usr_Half_screen_login+half_screen_wechat". show() passes this key to the page
        // stack and to the current-page session.
        return getPageId() + "+" + getModuleName()
    }

    private fun getTrackParams(): HashMap<String, String> {
        // If loginParams is null, or a getter returns null, the value becomes an empty string, so
        // the map always holds both keys with non-null values.
        val biz = loginParams?.getBiz() ?: ""
        val source = loginParams?.getSource() ?: ""
        return hashMapOf("biz" to biz, "source" to source)
    }

    override fun onDismiss() {
        super.onDismiss()
        // The host activity only exists to carry this popup, so it finishes whenever the window
        // closes, whatever closed it.
        activity.finish()
    }

    override fun show() {
        // The page is recorded before the exposure and page-view events below, so those events are
        // logged against this page.
        LoginPageTracker.pushPage(getPageKey())
        LoginTrackSession.setCurrentPage(getPageKey())

        // Registered on every show and unregistered in dismiss, which keeps the pair balanced
        // across one show/dismiss cycle.
        registerLoginReceiver()
        initViews()
        showPopupWindow()

        trackModuleExposure("usr_other_login_type")
        trackModuleExposure("usr_half_click_wx")
        LoginTrackHelper.trackPageView(
            activity, getPageId(), getModuleName(), null, false, getTrackParams()
        )
    }

    override fun dismiss() {
        super.dismiss()
        // Unregistering after super.dismiss() stops login broadcasts from reaching a closed popup.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginOrOutReceiver)
        LoginTrackHelper.trackPageOut(
            activity, getPageId(), getModuleName(), null, false, getTrackParams()
        )
    }

    override fun onClick(v: View?) {
        // A second tap that comes too quickly is dropped, for all four targets alike.
        if (UserDoubleClick.isFastDoubleClick()) return
        // Matches the tapped view by equality against the bound fields. A view that matches none
        // of them does nothing.
        when (v) {
            buttonLayout -> onWeChatButtonClick()
            protocolLayout -> updateProtocolCheck()
            closeIv -> dismiss()
            otherLoginTv -> onOtherLoginClick()
        }
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_user_login_we_chat)
    }

    override fun onCreateShowAnimation(): Animation {
        // The Y offset moves from 1.0 to 0.0 of the parent height over 200 ms, so the panel slides
        // up from the bottom edge.
        val animation =
            TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f
            )
        animation.duration = 200
        return animation
    }

    override fun onCreateDismissAnimation(dw: Int, dh: Int): Animation {
        // The reverse of the show animation: Y goes from 0.0 to 1.0 of the parent height, so the
        // panel slides down off screen.
        val animation =
            TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f
            )
        animation.duration = 200
        return animation
    }

    /**
     * Called by the receiver when a broadcast with the login action arrives.
     */
    override fun onLoginSuccess() {
        dismiss()
    }

    /**
     * Logouts are ignored while this popup is open.
     */
    override fun onLogoutSuccess() {
    }

    private fun registerLoginReceiver() {
        loginOrOutReceiver.setOnLoginOrOutListener(this)
        val intentFilter = IntentFilter().apply {
            // Only this action reaches the receiver.
            addAction("com.cytavel.login.action")
        }
        LocalBroadcastManager.getInstance(activity).registerReceiver(loginOrOutReceiver, intentFilter)
    }

    private fun initViews() {
        setPopupGravity(Gravity.BOTTOM)
        // Tapping outside does not close the popup. It closes only through the close icon, "other
        // login", the login result or a login broadcast.
        setOutSideDismiss(false)
        // Resetting here means every show starts unchecked, even if the same instance was shown
        // before.
        isProtocolChecked = false
        headerBgView = findViewById(R.id.loginPopHeaderBgView)
        closeIv = findViewById(R.id.we_chat_login_close_iv)
        buttonLayout = findViewById(R.id.we_chat_login_popup_bt_ll)
        protocolLayout = findViewById(R.id.we_chat_login_popup_protocol_rl)
        otherLoginTv = findViewById(R.id.we_chat_login_popup_other_tv)
        protocolCheckIv = findViewById(R.id.we_chat_login_popup_protocol_check_iv)
        closeIv?.setOnClickListener(this)
        protocolLayout?.setOnClickListener(this)
        buttonLayout?.setOnClickListener(this)
        otherLoginTv?.setOnClickListener(this)
        // The WeChat button icon is loaded from a remote URL. If the view is absent, the load is
        // skipped.
        findViewById<ImageView>(R.id.we_chat_login_popup_iv)?.let {
            Glide.with(activity)
                .load("https://static.example/user_icon_login_button_wechat.png")
                .into(it)
        }

        loadCloseIcon()
        // With isInit set to true, the box is forced to unchecked rather than toggled.
        updateProtocolCheck(true)
        initAgreementText()
    }

    private fun loadCloseIcon() {
        Glide.with(activity)
                .load("https://static.example/user_popup_login_close.png")
                .into(closeIv)
    }

    private fun initAgreementText() {
        val config = UserModuleConfigInstance.getInitConfig()
        // The default link color is used when there is no config, or when the config leaves
        // protocolLinkColor at 0.
        var linkColorRes = R.color.tab_color_text_select
        config?.let {
            if (it.protocolLinkColor != 0) {
                linkColorRes = it.protocolLinkColor
            }
        }
        // Joins the gray hint text with the legal-items text. The legal-items text carries a click
        // span in the link color, which opens the protocol page.
        val spannableStringBuilder =
            SpannableStringUtil.getBuilder(activity.getText(R.string.tishi_info_01))
                    .setForegroundColor(
                            ContextCompat.getColor(
                                    activity,
                                    R.color.user_color_879099
                            )
                    )
                    .append(activity.getText(R.string.login_legal_items_hint))
                    .setClickSpan(object : CommonClickSpan(context, linkColorRes) {
                        override fun onClick(widget: View) {
                            var loginProtocolStr: String? = null
                            config?.let { loginProtocolStr = it.loginProtocolLink }
                            // If no protocol link is configured (null or empty), the built-in H5
                            // "layer" page opens with showBtn=false instead.
                            if (TextUtils.isEmpty(loginProtocolStr)) {
                                WebStarter.with(this@WeChatLoginPopup.context).setUrl(
                                        UserH5Helper.getH5Url("layer?showBtn=false")
                                ).start()
                            } else {
                                WebStarter.with(this@WeChatLoginPopup.context).setUrl(loginProtocolStr).start()
                            }
                        }
                    })
                    .setForegroundColor(
                            ContextCompat.getColor(
                                    activity,
                                    R.color.user_color_879099
                            )
                    )
                    .create()

        agreementTv = findViewById(R.id.we_chat_login_popup_agreement_tv)
        agreementTv?.let {
            // The click span only receives taps when a link movement method is set. The
            // transparent highlight removes the pressed background color.
            it.movementMethod = CustomLinkMovementMethod.getInstance()
            it.setText(spannableStringBuilder)
            it.setHighlightColor(
                    ContextCompat.getColor(it.context, android.R.color.transparent)
            )
        }
    }

    private fun onWeChatButtonClick() {
        onLoginButtonClick()
        trackButtonClick("usr_half_click_wx")
    }

    private fun onLoginButtonClick() {
        // Taps are ignored entirely once the host activity is no longer alive.
        if (UserPlatformUtils.isActivityAlive(activity)) {
            if (!isProtocolChecked) {
                if (protocolDialog == null) {
                    val spannableString =
                        ProtocolStatusDialogUtils.getAliLoginProtocolText(
                            activity
                        )
                    val textView =
                        ProtocolStatusDialogUtils.createDialogTextView(
                            activity,
                            spannableString
                        )
                    // This callback toggles the box from unchecked to checked, then starts login,
                    // so confirming the dialog counts as agreeing to the protocol.
                    protocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(context, textView, {
                        updateProtocolCheck()
                        startWeChatLogin()
                    })
                }
                // Keeps repeated taps from stacking the same dialog on top of itself.
                if (!protocolDialog!!.isShowing) {
                    protocolDialog?.show()
                }
            } else {
                startWeChatLogin()
            }
        }
    }

    private fun onOtherLoginClick() {
        gotoLoginPage()
        trackButtonClick("usr_other_login_type")
    }

    private fun gotoLoginPage() {
        dismiss()
        // Sets the skip strategy to the PREFERENCE ordinal before opening the login activity. When
        // loginParams is null, nothing is set and null is passed on.
        loginParams?.setSkipLoginStrategy(LoginStrategy.PREFERENCE.ordinal)
        LoginPopupHelper.startLoginActivity(
            activity,
            loginParams
        )
    }

    private fun startWeChatLogin() {
        // Stays visible until the auth-info response arrives, whatever that response is.
        CantCancelLoadingDialogHelper.showLoading(activity, loadingDialog)

        coroutineSupport.launch {
            val apiResp =
                UserNetClient.createPlatformService(LoginService::class.java).getAuthInfo(AuthAction()).await()
            CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
            // A response that is neither a success nor an API failure just leaves the popup open,
            // without a toast or navigation.
            if (apiResp.isSuccess) {
                startWeChatAuth(apiResp.data, false)
            } else if (apiResp.isApiFailed) {
                handleLoginFailure(apiResp.msg)
            }
        }
    }

    private fun startWeChatAuth(authInfo: AuthInfo?, isWeChatEasyLogin: Boolean) {
        // Stops silently if the popup no longer has a context.
        val context = context ?: return
        // When WeChat is not installed, the user sees a failure toast and is sent to the full
        // login page.
        if (!AuthUtils.isPackageInstalled(context, Constants.WECHAT_PACKAGENAME)) {
            handleLoginFailure(context.getString(R.string.user_str_wechat_not_install))
            return
        }
        val jsonParams = JSONObject()
        // The state, scope and app id come from the auth module's constants. The state value is
        // the same key name reused.
        jsonParams.put(Constants.STATE, Constants.STATE)
        jsonParams.put(Constants.SCOPE, Constants.WECHAT_AUTH_SCOPE)
        jsonParams.put(Constants.APP_ID, Constants.WECHAT_AUTH_APP_ID)
        WeChatAuthModuleCore.authorize(context, jsonParams, object : AuthFinishCallBack {
            override fun onResult(result: JSONObject?) {
                result?.let {
                    // The auth module is reset as soon as any non-null result comes back, before
                    // the activity state is checked.
                    WeChatAuthModuleCore.reset()
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        // A missing or non-integer error code is turned into -1, which falls into
                        // the generic-failure branch.
                        val errCode = try {
                            it.getInt(Constants.ERR_CODE)
                        } catch (exception: Exception) {
                            -1
                        }
                        // 0 goes on to the server login. -4 (refused) and -2 (cancelled) only show
                        // a toast and keep the popup open. Any other code shows a failure and
                        // opens the full login page.
                        when (errCode) {
                            0 -> {
                                loginByWeChat(it)
                            }

                            -4 -> HMUIToast.toastFail(
                                context,
                                context.getString(R.string.auth_login_refuse)
                            )

                            -2 -> HMUIToast.toastFail(
                                context,
                                context.getString(R.string.auth_login_cancel)
                            )

                            else -> handleLoginFailure(context.getString(R.string.we_chat_login_failure))
                        }
                    }
                }
            }
        })
    }

    private fun loginByWeChat(result: JSONObject?) {
        presenter.weChatLogin(
            WeChatLoginAction(
                code = result?.optString(Constants.CODE)
            ).also {
                // Sends the caller's source along with the WeChat code.
                it.source = loginParams?.getSource()
            }, object : WeChatLoginPresenter.WeChatLoginResult {

                // Only reports the outcome to tracking. The UI is handled by onFail and onSuccess.
                override fun onResult(resp: HiResponse<LoginInfo>?) {
                    UserLoginUbt.userResultExpose(
                        context,
                        UserLoginUbt.loginGuid,
                        "微信登录",
                        resp?.isSuccess.toString(),
                        resp?.code.toString(),
                        resp?.msg,
                        null,
                        null,
                        null,
                        null,
                        UserLoginUbt.getLoginDuration()
                    )
                }

                override fun onStart() {
                    UserLoginUbt.userModuleExpose(context, UserLoginUbt.loginGuid, "微信登录")
                }

                override fun onFail(resp: HiResponse<LoginInfo>?) {
                    // Hides the loading dialog even when the activity is gone, but only shows the
                    // failure UI while the activity is still usable.
                    CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        handleLoginFailure(activity.getString(R.string.we_chat_login_failure))
                    }
                }

                override fun onSuccess(resp: HiResponse<LoginInfo>?) {
                    CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        // A success response that carries no data is treated as a failed login.
                        resp?.data?.let {
                            handleLoginSuccess(it)
                        } ?: run {
                            handleLoginFailure(activity.getString(R.string.we_chat_login_failure))
                        }
                    }
                }
            })
    }

    private fun handleLoginSuccess(loginInfo: LoginInfo) {
        // The popup closes before loginCheck gets the login info, and loginCheck's own success
        // listener may call dismiss again.
        dismiss()
        loginCheck.checkLogin(
            4,
            loginInfo
        )
        // Called again here because this path can also be reached without a preceding hide.
        CantCancelLoadingDialogHelper.hideLoading(
            activity,
            loadingDialog
        )
        if (UserPlatformUtils.isActivityAlive(activity)) {
            HMUIToast.toastSuccess(
                activity,
                "登录成功"
            )
        }
    }

    private fun handleLoginFailure(msg: String) {
        if (UserPlatformUtils.isActivityAlive(activity)) {
            // An empty message skips the toast, but the user is still sent to the login page.
            if (!TextUtils.isEmpty(msg)) {
                HMUIToast.toastFail(activity, msg)
            }
        }
        gotoLoginPage()
    }

    private fun updateProtocolCheck(isInit: Boolean? = false) {
        // The init path always ends unchecked. The toggle path picks the image from the old value,
        // then flips it: for example, false shows the checked image and becomes true.
        if (isInit == true) {
            protocolCheckIv?.setImageResource(R.drawable.user_icon_protocol_uncheck_new)
            isProtocolChecked = false
        } else {
            protocolCheckIv?.setImageResource(
                if (isProtocolChecked) R.drawable.user_icon_protocol_uncheck_new else R.drawable.user_icon_protocol_check_new
            )
            isProtocolChecked = !isProtocolChecked
        }
    }
}
