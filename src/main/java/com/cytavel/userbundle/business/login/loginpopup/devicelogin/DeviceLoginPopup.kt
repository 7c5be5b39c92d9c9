/*
 * Shows a bottom half-screen sheet that offers one-tap login with a stored device credential,
 * displaying its phone number and avatar, a protocol checkbox, a close button and a link to other
 * login methods. show() registers a local login broadcast receiver, binds the views and then opens
 * the popup; every click goes through onClick. Device login runs in a coroutine and either
 * completes the login or sends the user to a login page. Several paths call dismiss(), which
 * unregisters the receiver and logs a page-out, and onDismiss() then finishes the host activity.
 * The UBT tracking calls share one page id, module name and biz/source parameters.
 */
package com.cytavel.userbundle.business.login.loginpopup.devicelogin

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
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.devicelogin.core.DeviceLogin
import com.cytavel.userbundle.business.login.devicelogin.core.DeviceLoginPointExt
import com.cytavel.userbundle.business.login.loginpopup.LoginBasePopup
import com.cytavel.userbundle.business.login.loginpopup.LoginPopupHelper
import com.cytavel.userbundle.business.login.model.entity.DeviceCredential
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.UserQuickLoginManager
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.utils.UserDoubleClick
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.business.menu.view.GlideCircleTransform
import com.cytavel.userbundle.environment.UserH5Helper
import com.cytavel.userbundle.ubt.login.LoginPageTracker
import com.cytavel.userbundle.ubt.login.LoginTrackHelper
import com.cytavel.userbundle.ubt.login.LoginTrackSession
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.widget.LoginPopHeaderBgView

import kotlinx.coroutines.launch

import razerdp.basepopup.BasePopupWindow

/**
 * 一键登录的半屏
 */
class DeviceLoginPopup(
    val activity: Activity,
    private val loginParams: LoginParams?,
    private val deviceCredential: DeviceCredential
) : BasePopupWindow(activity), LoginBasePopup, View.OnClickListener, LoginOrOutReceiver.OnLoginOrOutListener {

    /**
     * View fields stay null until initViews() runs from show(), which is why every access uses a
     * safe call.
     */
    private var headerBgView: LoginPopHeaderBgView? = null
    private var protocolLayout: RelativeLayout? = null
    /**
     * Whether the user has accepted the protocol; login is started directly only while this is
     * true.
     */
    private var protocolChecked: Boolean = false
    private var otherLoginTv: TextView? = null
    private var protocolCheckIv: ImageView? = null
    private var closeIv: ImageView? = null
    private var agreementTv: TextView? = null
    private var loginButtonLayout: LinearLayout? = null
    private var avatarIv: ImageView? = null
    private var phoneTv: TextView? = null
    /**
     * Built on the first unchecked login attempt and then reused, so the dialog is created at most
     * once per popup.
     */
    private var protocolDialog: EasyBikeDialog? = null
    private val coroutineSupport = CoroutineSupport()
    /**
     * Because the init block touches this delegate, the login checker is created when the popup is
     * constructed, not on first use.
     */
    private val iLoginCheck by lazy { LoginCheckImpl(activity, null) }
    private val loadingCantCancelDialog by lazy { CantCancelLoadingDialogHelper.getLoadingDialog(activity) }
    private val loginOrOutReceiver by lazy { LoginOrOutReceiver() }

    init {
        // A successful login check closes the popup, which in turn finishes the host activity
        // through onDismiss().
        iLoginCheck.setOnLoginSuccessListener {
            dismiss()
        }
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_user_login_device)
    }

    override fun onCreateShowAnimation(): Animation {
        // Slides the sheet up from one parent height below its place (Y from 1 to 0) over 200 ms.
        return TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            1f,
            Animation.RELATIVE_TO_PARENT,
            0f
        ).apply { duration = 200L }
    }

    override fun onCreateDismissAnimation(dw: Int, dh: Int): Animation {
        // Mirror of the show animation: slides from its place down by one parent height over 200
        // ms.
        return TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            1f
        ).apply { duration = 200L }
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped before dispatch, so a double tap cannot start two logins
        // or open two pages.
        if (UserDoubleClick.isFastDoubleClick()) {
            return
        }
        // Matching is by view identity against the fields bound in initViews(); a click from any
        // other view does nothing.
        when (v) {
            loginButtonLayout -> {
                onDeviceLoginClick()
            }
            protocolLayout -> {
                // 切换勾选状态
                resetProtocolCheck()
            }
            closeIv -> {
                dismiss()
            }
            otherLoginTv -> {
                onOtherLoginClick()
            }
        }
    }

    /**
     * 设备一键登录 UBT 点击上报
     */
    private fun onDeviceLoginClick() {
        checkDeviceLoginProtocolStatus()
        // The click is tracked whether the login starts at once or the protocol dialog is shown
        // first.
        trackButtonClick("usr_device_halfscreen_login_click")
    }

    /**
     * 点击切换登录方式按钮
     */
    private fun onOtherLoginClick() {
        goToLoginPage()
        trackButtonClick("usr_other_login_type")
    }

    /**
     * 处理设备一键登录请求
     */
    private fun checkDeviceLoginProtocolStatus() {
        // Nothing happens if the activity is no longer alive, so no dialog is shown over a
        // finishing screen.
        if (UserPlatformUtils.isActivityAlive(activity)) {
            if (!protocolChecked) {
                if (protocolDialog == null) {
                    val content = ProtocolStatusDialogUtils.getProtocolTextOfDeviceLogin(activity)
                    val contentView = ProtocolStatusDialogUtils.createDialogTextView(activity, content)
                    protocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(context, contentView, {
                        // 同意协议，并继续登录
                        resetProtocolCheck()
                        startDeviceLogin()
                    })
                }
                // Keeps a second tap from calling show() on a dialog that is already visible.
                if (protocolDialog?.isShowing == false) {
                    protocolDialog?.show()
                }
            } else {
                startDeviceLogin()
            }
        }
    }

    /**
     * 开始设备一键登录
     */
    private fun startDeviceLogin() {
        // Without an encrypted credential the device login cannot proceed, so the user goes
        // straight to the regular login page.
        if (TextUtils.isEmpty(deviceCredential.encryptString)) {
            goToLoginPage()
            return
        }
        coroutineSupport.launch {
            val point = DeviceLoginPointExt()
            // The loading dialog appears only when the login flow fires this listener, not as soon
            // as the coroutine starts.
            point.setListener {
                CantCancelLoadingDialogHelper.showLoading(activity, loadingCantCancelDialog)
            }
            val result = DeviceLogin.login(activity, getDeviceCredential(), point)
            // Dismissed right after the call returns, whatever the result, so the loading dialog
            // does not stay up on failure.
            loadingCantCancelDialog.dismiss()
            val loginInfo = result.loginInfo
            if (result.isSuccess && loginInfo != null) {
                handleLoginSuccess(loginInfo)
            } else {
                // Code 5002 is the only failure that toasts (falling back to a string resource
                // when the message is blank) and then picks quick or normal login; -1 and every
                // other code take the same showLoginFailure path.
                if (result.code == 5002) {
                    val errorMessage = result.message.takeIf { it.isNotBlank() }
                        ?: activity.getString(R.string.user_device_login_failed_toast)
                    if (UserPlatformUtils.isActivityAlive(activity)) {
                        HMUIToast.toastLong(activity, errorMessage)
                    }
                    CantCancelLoadingDialogHelper.hideLoading(activity, loadingCantCancelDialog)
                    goToQuickOrNormalLogin()
                } else if (result.code == -1) {
                    showLoginFailure(result.message)
                } else {
                    // 登录失败，自动跳转登录页面
                    showLoginFailure(result.message)
                }
            }
        }
    }

    /**
     * 处理登录成功
     */
    private fun handleLoginSuccess(loginInfo: LoginInfo) {
        // The popup closes before the login check runs; the later hideLoading and toast use the
        // activity, not the popup.
        dismiss()
        iLoginCheck.checkLogin(8, loginInfo)
        CantCancelLoadingDialogHelper.hideLoading(activity, loadingCantCancelDialog)
        if (UserPlatformUtils.isActivityAlive(activity)) {
            HMUIToast.toastSuccess(activity, "登录成功")
        }
    }

    /**
     * 重置或切换协议勾选状态
     */
    private fun resetProtocolCheck(isInit: Boolean? = false) {
        // With isInit true the state is forced to unchecked; otherwise it toggles, and the icon is
        // chosen from the old value, e.g. false shows the checked icon and becomes true.
        if (isInit == true) {
            protocolCheckIv?.setImageResource(R.drawable.user_icon_protocol_uncheck_new)
            protocolChecked = false
        } else {
            protocolCheckIv?.setImageResource(if (!protocolChecked) R.drawable.user_icon_protocol_check_new else R.drawable.user_icon_protocol_uncheck_new)
            protocolChecked = !protocolChecked
        }
    }

    /**
     * 刷新设备信息UI展示
     */
    private fun refreshCredentialView() {
        bindCredentialView(deviceCredential)
    }

    private fun bindCredentialView(deviceCredential: DeviceCredential) {
        val phone = deviceCredential.mobile
        val sex = deviceCredential.sex
        val headImg = deviceCredential.avatar
        phoneTv?.text = phone
        if (!TextUtils.isEmpty(headImg)) {
            // sex 0 maps to the male image, 1 to the female image and any other value to the
            // neutral one; the same image serves as placeholder and error fallback.
            val placeholder = when (sex) {
                0 -> R.drawable.user_headimg_man
                1 -> R.drawable.user_headimg_woman
                else -> R.drawable.user_headimg_nuetral
            }
            avatarIv?.run {
                // The remote avatar is cropped to a circle by GlideCircleTransform.
                Glide.with(activity)
                    .load(headImg)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .transform(GlideCircleTransform(activity))
                    .into(this)
            }
        } else {
            // With no avatar URL the placeholder is shown directly and no image request is made.
            val placeholder = when (sex) {
                0 -> R.drawable.user_headimg_man
                1 -> R.drawable.user_headimg_woman
                else -> R.drawable.user_headimg_nuetral
            }
            avatarIv?.setImageResource(placeholder)
        }
    }

    /**
     * 跳过设备一键登录，跳转其他登录方式
     */
    private fun goToLoginPage() {
        dismiss()
        // DEVICE_LOGIN's ordinal is recorded as the strategy to skip. When loginParams is null,
        // nothing is recorded and startLoginActivity receives null.
        loginParams?.setSkipLoginStrategy(LoginStrategy.DEVICE_LOGIN.ordinal)
        LoginPopupHelper.startLoginActivity(activity, loginParams)
    }

    /**
     * 获取页面Key
     */
    fun getPageKey(): String {
        // Joins page id and module name with a plus sign, giving
        // "usr_Half_screen_login+half_screen_device".
        return "${getPageId()}+${getModuleName()}"
    }

    /**
     * 获取设备信息
     */
    fun getDeviceCredential(): DeviceCredential {
        return deviceCredential
    }

    private fun getModuleName(): String {
        return "half_screen_device"
    }

    private fun getPageId(): String {
        return "usr_Half_screen_login"
    }

    /**
     * ubt 埋点参数
     */
    private fun getTrackParams(): HashMap<String, String> {
        // Missing loginParams or fields become empty strings, so tracking always sends both keys.
        val biz = loginParams?.biz ?: ""
        val source = loginParams?.source ?: ""
        return hashMapOf(
            "biz" to biz,
            "source" to source
        )
    }

    /**
     * 页面展示
     */
    override fun show() {
        // The page is pushed and set as current before anything is shown, so exposure and view
        // events below are attributed to this popup.
        LoginPageTracker.pushPage(getPageKey())
        LoginTrackSession.setCurrentPage(getPageKey())
        // The receiver is registered on every show and unregistered in dismiss(), keeping the two
        // calls paired.
        registerLoginReceiver()
        // Views must be bound and listeners attached before showPopupWindow() makes the sheet
        // visible.
        initViews()
        showPopupWindow()
        trackModuleExpose("usr_other_login_type")
        trackModuleExpose("usr_device_halfscreen_login_click")
        LoginTrackHelper.trackPageView(
            activity,
            getPageId(),
            getModuleName(),
            null,
            false,
            getTrackParams()
        )
    }

    override fun dismiss() {
        // Several paths call this (close button, login success, the broadcast receiver, fallbacks
        // to other login pages), and each call logs a page-out event.
        super.dismiss()
        LocalBroadcastManager.getInstance(activity)
            .unregisterReceiver(loginOrOutReceiver)
        LoginTrackHelper.trackPageOut(
            activity,
            getPageId(),
            getModuleName(),
            null,
            false,
            getTrackParams()
        )
    }

    override fun onDismiss() {
        super.onDismiss()
        // Closing the popup by any route also closes the activity that hosts it.
        activity.finish()
    }

    override fun onLoginSuccess() {
        // A login broadcast from anywhere in the app closes the popup and, through onDismiss(),
        // its activity.
        dismiss()
    }

    override fun onLogoutSuccess() {
    }

    private fun goToQuickOrNormalLogin() {
        dismiss()
        // Quick login is chosen when UserQuickLoginManager reports it is available, otherwise
        // normal login; the choice is passed to the login activity as a string.
        val loginType = if (UserQuickLoginManager.isQuickLoginAvailable(activity)) {
            "quick"
        } else {
            "normal"
        }
        LoginPopupHelper.startLoginActivity(activity, loginParams, loginType)
    }

    /**
     * 注册登录相关广播
     */
    private fun registerLoginReceiver() {
        loginOrOutReceiver.setOnLoginOrOutListener(this)
        LocalBroadcastManager.getInstance(activity)
            .registerReceiver(
                loginOrOutReceiver, IntentFilter().apply {
                    // Only broadcasts with this action reach onLoginSuccess()/onLogoutSuccess()
                    // via the listener set above.
                    addAction("com.cytavel.login.action")
                }
            )
    }

    private fun initViews() {
        // The sheet sits at the bottom, and touches outside it do not close it, so leaving needs
        // the close button or a login path.
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        // 重置协议勾选状态
        protocolChecked = false
        headerBgView = findViewById(R.id.loginPopHeaderBgView)
        closeIv = findViewById(R.id.device_login_close_iv)
        loginButtonLayout = findViewById(R.id.device_login_popup_bt_ll)
        protocolLayout = findViewById(R.id.device_login_popup_protocol_rl)
        otherLoginTv = findViewById(R.id.device_login_popup_other_tv)
        protocolCheckIv = findViewById(R.id.device_login_popup_protocol_check_iv)
        avatarIv = findViewById(R.id.device_login_popup_avatar_iv)
        phoneTv = findViewById(R.id.device_login_popup_phone_tv)

        // 设置 click 事件
        closeIv?.setOnClickListener(this)
        protocolLayout?.setOnClickListener(this)
        loginButtonLayout?.setOnClickListener(this)
        otherLoginTv?.setOnClickListener(this)

        // 加载关闭按钮
        loadCloseIcon()
        // 设置设备登录信息
        refreshCredentialView()
        // 设置协议勾选
        resetProtocolCheck(true)

        // 初始化协议
        initProtoColText()
    }

    /**
     * 加载关闭icon
     */
    private fun loadCloseIcon() {
        // The close icon is loaded from a remote image with no placeholder, so the button stays
        // blank until the image arrives.
        Glide.with(activity)
            .load("https://static.example/user_popup_login_close.png")
            .into(closeIv)
    }

    /**
     * 初始化协议部分
     */
    private fun initProtoColText() {
        agreementTv = findViewById(R.id.device_login_popup_agreement_tv)
        val userModuleInitConfig = UserModuleConfigInstance.getUserModuleInitConfig()

        // A null config, missing value or 0 all fall back to the default selected-tab colour
        // resource.
        val userProtocolColor =
            userModuleInitConfig?.protocolLinkColor?.let { if (it != 0) it else R.color.tab_color_text_select } ?: R.color.tab_color_text_select

        val loginLegalHint = userModuleInitConfig?.loginLegalHint
        // A blank or missing configured hint falls back to the bundled string resource.
        val items = if (loginLegalHint.isNullOrBlank()) activity.getText(R.string.login_legal_items_hint) else loginLegalHint

        // The prefix text is grey and the appended items get a click span in the link colour.
        val builder = SpannableStringUtil.getBuilder(activity.getText(R.string.user_agree_and_read))
            .setForegroundColor(
                ContextCompat.getColor(
                    activity, R.color.user_color_879099
                )
            )
            .append(items)
            .setClickSpan(object : CommonClickSpan(getContext(), userProtocolColor) {
                override fun onClick(widget: View) {
                    val loginProtocolLink = userModuleInitConfig?.loginProtocolLink
                    // An empty configured link opens the default H5 protocol page with
                    // showBtn=false; otherwise the configured link opens.
                    if (TextUtils.isEmpty(loginProtocolLink)) {
                        WebStarter.with(this@DeviceLoginPopup.context)
                            .url(UserH5Helper.getUrl("layer?showBtn=false"))
                            .start()
                    } else {
                        WebStarter.with(this@DeviceLoginPopup.context)
                            .url(loginProtocolLink)
                            .start()
                    }
                }
            })
            .setForegroundColor(
                ContextCompat.getColor(
                    activity, R.color.user_color_879099
                )
            )
            .create()
        agreementTv?.apply {
            // Without this movement method the click span on the protocol text would not receive
            // taps.
            movementMethod = CustomLinkMovementMethod.getInstance()
            setText(builder)
            // A transparent highlight keeps the tapped span from staying coloured after a click.
            setHighlightColor(
                ContextCompat.getColor(
                    context,
                    android.R.color.transparent
                )
            )
        }
    }

    private fun trackButtonClick(btnName: String) {
        // Every click event uses the same page id, module name and biz/source parameters as the
        // page view.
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

    private fun trackModuleExpose(btnName: String) {
        // Called from show() for the two buttons, so both exposures are logged each time the sheet
        // appears.
        LoginTrackHelper.trackModuleExpose(
            activity,
            getPageId(),
            btnName,
            getModuleName(),
            null,
            false,
            getTrackParams()
        )
    }

    /**
     * 提示登录错误
     */
    private fun showLoginFailure(msg: String?) {
        // A null or empty message shows no toast, but the failure still hides loading and sends
        // the user to the login page.
        if (UserPlatformUtils.isActivityAlive(activity) && !msg.isNullOrEmpty()) {
            HMUIToast.toastLong(activity, msg)
        }
        CantCancelLoadingDialogHelper.hideLoading(activity, loadingCantCancelDialog)
        goToLoginPage()
    }
}
