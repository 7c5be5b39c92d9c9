/*
 * Runs the mobile-number login screen as the view half of a presenter that does the actual work.
 * onViewCreated finds the views and registers this fragment as the listener for clicks, text
 * changes, focus, split-edit keys and keyboard state. It then applies the module-wide config,
 * builds the agreement text and auto-fills a number. The presenter calls back through the View
 * interface to show or hide the swipe captcha dialog, report errors and open the login-problem
 * popup. onFragmentShow and onFragmentHide send exposure and page tracking. moduleInitConfig is
 * read in applyModuleConfig and later used by initAgreementText and onKeyBoardStateChange, so both
 * rely on it having been read first.
 */
package com.cytavel.userbundle.business.login.normallogin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.bumptech.glide.Glide
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.allpay.utils.SpannableString.CommonClickSpan
import com.cytavel.allpay.utils.SpannableString.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.normallogin.presenter.NormalLoginPresenter
import com.cytavel.userbundle.business.login.normallogin.presenter.NormalLoginPresenterImpl
import com.cytavel.userbundle.business.login.problem.ProblemPopHelper
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment
import com.cytavel.userbundle.business.login.utils.UserDoubleClick
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.business.login.utils.checkPhoneFormat
import com.cytavel.userbundle.business.login.view.InputMethodLayout
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.ubt.login.LoginPageTracker
import com.cytavel.userbundle.ubt.login.LoginTrackHelper
import com.cytavel.userbundle.ubt.login.LoginTrackSession
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.utils.UserUbtUtil
import com.cytavel.recommend.extension.isViewVisible
import com.cytavel.userbundle.widget.SplitNumberEditText

/**
 * Implements several listener interfaces itself, so onClick, onTextChanged and onFocusChange each
 * receive events from more than one source, or from the phone field, and branch on them.
 */
class NormalLoginFragment : BaseFragment(), NormalLoginPresenter.View,
    View.OnClickListener,
    TextWatcher, SplitNumberEditText.OnSplitEditKeyListener,
    View.OnFocusChangeListener,
    InputMethodLayout.KeyboardsChangeListener {

    private var loginBackIcon: ImageView? = null

    private var loginCloseIcon: ImageView? = null

    private var loginButton: TextView? = null

    private var phoneEdit: SplitNumberEditText? = null

    private var phoneClearIcon: ImageView? = null

    private var protocolCheckImage: ImageView? = null

    private var agreementText: TextView? = null

    private var protocolLayout: RelativeLayout? = null

    private var loginProblemsText: TextView? = null

    private var scrollView: ScrollView? = null

    private var moreTypeLayout: LinearLayout? = null

    private var normalLoginIcon: ImageView? = null

    private var aliIcon: ImageView? = null

    private var wechatIcon: ImageView? = null

    private var externalIcon: ImageView? = null

    /**
     * Pixels scrolled when the keyboard opened, recomputed on each show event and never negative.
     */
    private var keyboardScrollOffset = 0

    /**
     * Set only when a number was written in by autoFillPhone; tracking uses it to decide whether
     * to report the field's text.
     */
    private var phoneAutoFilled: Boolean = false

    /**
     * Stays null until applyModuleConfig runs; every reader treats null as "use defaults".
     */
    private var moduleInitConfig: UserModuleInitConfig? = null

    /**
     * Created on first use, which is onAttach, so requireContext already has an attached context.
     */
    private val presenter: NormalLoginPresenter by lazy { NormalLoginPresenterImpl(requireContext(), this) }

    /**
     * One dialog instance is reused for every captcha round, which is why show and dismiss check
     * isAdded.
     */
    private val swipeCaptchaFragment by lazy { SwipeCaptchaDialogFragment() }

    private val inputMethodLayout by lazy { InputMethodLayout(activity) }

    private val problemPopHelper = ProblemPopHelper()

    /**
     * Acts only while the captcha dialog exists; a blank message leaves the current view alone and
     * isRetry asks the presenter for a new puzzle.
     */
    override fun showLoginError(isRetry: Boolean, errorMsg: String) {
        swipeCaptchaFragment.dialog?.apply {
            findViewById<SwipeCaptchaView?>(R.id.swipeCaptchaView)?.apply {
                if (errorMsg.isNotBlank()) {
                    showErrorView(errorMsg)
                }
                if (isRetry) {
                    presenter.refreshSwipeCaptcha()
                }
            }
        }
    }

    override fun finish() {
        mActivity?.finish()
    }

    override fun getContentViewId(): Int {
        return R.layout.user_view_normal_login_type
    }

    /**
     * Hands the presenter to the base class; views are bound separately in onViewCreated.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenter)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.openLoginHelp(context)
    }

    override fun showLoginIcon(drawable: Drawable) {
        protocolCheckImage?.setImageDrawable(drawable)
    }

    /**
     * Resets to the small size before each edit; onTextChanged then enlarges the text again if the
     * field is non-empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        phoneEdit?.textSize = NORMAL_EDIT_TEXT_SIZE
    }

    private fun bindViews(view: View) {
        loginBackIcon = view.findViewById(R.id.loginBackIv)
        loginCloseIcon = view.findViewById(R.id.loginCloseIv)
        loginButton = view.findViewById(R.id.loginTv)
        phoneEdit = view.findViewById(R.id.mobilePhoneEdt)
        phoneClearIcon = view.findViewById(R.id.phoneEdtClearIv)
        protocolCheckImage = view.findViewById(R.id.protocolCheckIv)
        agreementText = view.findViewById(R.id.agreementTv)
        protocolLayout = view.findViewById(R.id.protocolRl)
        loginProblemsText = view.findViewById(R.id.tv_login_problems)
        scrollView = view.findViewById(com.bun.miitmdid.R.id.scrollView)
        moreTypeLayout = view.findViewById(R.id.moreTypeLl)
        normalLoginIcon = view.findViewById(R.id.login_normal_iv)
        aliIcon = view.findViewById(R.id.login_ali_iv)
        wechatIcon = view.findViewById(R.id.login_we_chat_iv)
        externalIcon = view.findViewById(R.id.login_external_iv)
    }

    /**
     * Ordered so the default button text is set before applyModuleConfig can override it, the
     * config is read before initAgreementText uses it, and the text watcher is attached before
     * autoFillPhone writes a number, so an auto-filled 11-digit number enables the button at once.
     */
    private fun bindViewListeners() {
        normalLoginIcon?.visibility = View.GONE
        aliIcon?.visibility = View.VISIBLE
        loginBackIcon?.setOnClickListener(this)
        loginButton?.setOnClickListener(this)
        loginCloseIcon?.setOnClickListener(this)
        externalIcon?.setOnClickListener(this)
        phoneEdit?.addTextChangedListener(this)
        phoneEdit?.setOnSplitEditKeyListener(this)
        phoneEdit?.onFocusChangeListener = this
        phoneEdit?.textSize = NORMAL_EDIT_TEXT_SIZE
        phoneClearIcon?.setOnClickListener(this)
        aliIcon?.setOnClickListener(this)
        wechatIcon?.setOnClickListener(this)
        protocolLayout?.setOnClickListener(this)
        loginProblemsText?.setOnClickListener(this)
        loginButton?.text = resources.getText(R.string.user_login_button_verification_code_hint)

        applyModuleConfig()
        initAgreementText()
        inputMethodLayout.setKeyboardStateListener(this)

        autoFillPhone()
    }

    /**
     * 应用业务方的配置
     */
    private fun applyModuleConfig() {
        // The row starts hidden and each login option that ends up visible turns it back on, so it
        // shows if at least one of WeChat, external or Alipay is shown.
        moreTypeLayout?.visibility = View.GONE

        moduleInitConfig = UserModuleConfigInstance.getModuleConfig()

        wechatIcon?.apply {
            // Compared with == false, so a null config or null flag keeps WeChat visible.
            visibility = if (moduleInitConfig?.useWeChatLogin == false) {
                View.GONE
            } else {
                moreTypeLayout?.visibility = View.VISIBLE
                View.VISIBLE
            }
        }

        // The icon image is loaded whether or not the config later hides the icon.
        externalIcon?.let {
            Glide
                .with(requireContext())
                .load("https://cdn.example/login_icon_v2@3x.png")
                .into(it)
        }

        // External login needs an explicit true; null hides it.
        if (moduleInitConfig?.useExternalLogin == true) {
            externalIcon?.visibility = View.VISIBLE
            moreTypeLayout?.visibility = View.VISIBLE
        } else {
            externalIcon?.visibility = View.GONE
        }

        // Like WeChat, Alipay is hidden only by an explicit false. With no config at all, the
        // result is WeChat and Alipay shown, external hidden and the row visible.
        if (moduleInitConfig?.useAliPayLogin == false) {
            aliIcon?.visibility = View.GONE
        } else {
            aliIcon?.visibility = View.VISIBLE
            moreTypeLayout?.visibility = View.VISIBLE
        }

        moduleInitConfig?.protocolUncheckedCircleImage?.let {
            protocolCheckImage?.setImageDrawable(it)
        }

        moduleInitConfig?.topCloseImage?.let {
            loginCloseIcon?.setImageDrawable(it)
        }
        
        moduleInitConfig?.loginButtonBgColor?.let {
            loginButton?.background = it
        }

        moduleInitConfig?.inputCursorColor?.let {
            // textCursorDrawable can only be set from API 29 (Q), so older devices keep the
            // default cursor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                phoneEdit?.textCursorDrawable = it
            }
        }

        moduleInitConfig?.captchaLoginButtonTitle?.let {
            loginButton?.text = it
        }

        // A null flag leaves the layout's own visibility in place.
        moduleInitConfig?.useLoginProblemView?.let {
            loginProblemsText?.visibility = if (it) {View.VISIBLE} else {View.GONE}
        }
        
    }

    private fun setPhoneClearVisible(visible: Boolean?) {
        visible?.let { loginBackIcon?.visibility = if (it) View.VISIBLE else View.GONE }
    }

    private fun initAgreementText() {
        // Falls back to the default link color when there is no config or its color is 0.
        val linkColor: Int = if (moduleInitConfig == null || moduleInitConfig?.protocolLinkColor == 0) {
            R.color.tab_color_text_select
        } else {
            moduleInitConfig?.protocolLinkColor!!
        }

        // A null or empty hint from the config falls back to the string resource.
        val legalItemsHint = if (moduleInitConfig?.loginLegalHint.isNullOrEmpty()) {
            resources.getText(R.string.login_legal_items_hint)
        } else {
            moduleInitConfig?.loginLegalHint
        }

        agreementText?.apply {
            // Builds a grey prefix followed by the legal-items text, which carries a click span
            // that asks the presenter to open loginProtocolLink.
            val agreementSpan = SpannableStringUtil.getBuilder(
                resources.getText(R.string.user_agree_and_read)
            ).setForegroundColor(ContextCompat.getColor(context, R.color.user_color_879099))
                .append(legalItemsHint!!)
                .setClickSpan(object : CommonClickSpan(this@NormalLoginFragment.context, linkColor) {
                    override fun onClick(widget: View) {
                        presenter.openLink(moduleInitConfig?.loginProtocolLink)
                    }
                }).create()

            // Without a link movement method, the click span would not receive touches.
            movementMethod = CustomLinkMovementMethod.getInstance()
            text = agreementSpan
            // A transparent highlight stops the tapped span from being tinted.
            highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        }
    }

    private fun fillSpecifiedPhoneNum() {
        if (isPhoneAutoFillDisabled()) return
        val targetPhoneNum = arguments?.getString("specifiedPhoneNum")
        if (!targetPhoneNum.isNullOrBlank()) {
            phoneEdit?.text = Editable.Factory.getInstance().newEditable(targetPhoneNum)
            phoneAutoFilled = true
        }
    }

    /**
     * Picks one source in priority order: a number passed in the arguments, then nothing if the
     * grey-release setting says NOT_RECOMMEND, then the last saved login. An argument of "  " is
     * blank, so it falls through to the later checks.
     */
    private fun autoFillPhone() {
        val context = context ?: return
        if (isPhoneAutoFillDisabled()) return
        val targetPhoneNum = arguments?.getString("specifiedPhoneNum")

        when {
            !targetPhoneNum.isNullOrBlank() -> { // 业务方动态传入的手机号, 具有较高的优先级
                phoneEdit?.text = Editable.Factory.getInstance().newEditable(targetPhoneNum)
                phoneAutoFilled = true
            }
            UserLoginGreyUtils.getLoginRecommend(context) == UserLoginGreyUtils.LoginRecommend.NOT_RECOMMEND -> // 手机号自动填入推荐策略为不推荐时，直接返回
                return
            else -> { // 默认的手机号自动填充逻辑
                val detailInfo = LoginInfoListSave.getLastUserDetailInfo(context) ?: return
                val fillNumString = detailInfo.loginInfo?.mobile ?: return
                val loginType = detailInfo.loginInfo?.loginType
                // The saved number is used only when the saved loginType is 1.
                if (!fillNumString.isNullOrEmpty() && loginType == 1) {
                    phoneEdit?.text = Editable.Factory.getInstance().newEditable(fillNumString)
                    phoneAutoFilled = true
                }
            }
        }
    }

    /**
     * Missing arguments or a missing key both count as enabled auto-fill.
     */
    private fun isPhoneAutoFillDisabled(): Boolean {
        return arguments?.getBoolean("disableAutoFillPhoneNum", false) ?: false
    }

    /**
     * Releases the presenter and the keyboard listener together with the view hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
        inputMethodLayout.onDestroy()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        presenter.onFocusChanged(hasFocus)
    }

    /**
     * Any view still unbound ends the handler early. Otherwise it reads the agreement text's
     * window position before branching, as only the keyboard-shown case uses it.
     */
    override fun onKeyBoardStateChange(state: Int, keyboardHeight: Int, displayHeight: Int) {
        val scrollView = scrollView ?: return
        val agreementText = agreementText ?: return
        val moreTypeLayout = moreTypeLayout ?: return
        val location = IntArray(2)
        agreementText.getLocationInWindow(location)
        when (state) {
            -3 -> { //键盘显示
                moreTypeLayout.visibility = View.GONE
                // Scrolls just enough to keep the agreement bottom plus a 16dp margin above the
                // visible height. For example, top 1500, height 60, a margin of 48px and
                // displayHeight 1400 give 1500+60+48-1400 = 208, so the view scrolls by 208.
                keyboardScrollOffset =
                    location[1] + agreementText.height + DpUtils.dip2px(16f) - displayHeight
                // A result of zero or less means the text is already visible, so no scroll
                // happens.
                if (keyboardScrollOffset <= 0) keyboardScrollOffset = 0
                if (keyboardScrollOffset > 0) scrollView.scrollBy(0, keyboardScrollOffset)
            }
            -2 -> { //键盘隐藏
                // Returns to the top rather than scrolling back by keyboardScrollOffset.
                scrollView.scrollTo(0, 0)
                // The row stays hidden only when Alipay and WeChat are explicitly off and external
                // login is not on, as in applyModuleConfig.
                if (moduleInitConfig?.useAliPayLogin == false && moduleInitConfig?.useWeChatLogin == false && moduleInitConfig?.useExternalLogin != true) {
                } else {
                    moreTypeLayout.visibility = View.VISIBLE
                }
            }
            else -> {
                // Any other state restores the row under the same condition, without scrolling.
                if (moduleInitConfig?.useAliPayLogin == false && moduleInitConfig?.useWeChatLogin == false && moduleInitConfig?.useExternalLogin != true) {
                } else {
                    moreTypeLayout.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Raw key events from the split field go straight to the presenter.
     */
    override fun onSplitEditKey(v: View?, keyCode: Int, event: KeyEvent?) {
        presenter.handleKeyEvent(event)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null field is treated as empty text.
        val unSplitString = phoneEdit?.splitText ?: ""

        // The button is enabled only at exactly 11 characters; 10 or 12 leave it disabled.
        loginButton?.isEnabled = unSplitString.length == 11
        // INVISIBLE rather than GONE keeps the icon's space, so the field's width does not change.
        phoneClearIcon?.visibility = if (unSplitString.isNotEmpty()){
            View.VISIBLE
        }else{
            View.INVISIBLE
        }
        phoneEdit?.textSize = if (unSplitString.isNotEmpty() ) {BIG_EDIT_TEXT_SIZE} else {NORMAL_EDIT_TEXT_SIZE}
        // count is the number of characters just inserted by this edit, 0 for a pure deletion.
        presenter.updateCount(count)

        loginButton?.let {
            // Fires on every edit that leaves the button enabled and the clear icon visible, so
            // one session can send this exposure several times.
            if (it.isEnabled && phoneClearIcon?.isViewVisible() == true){
                trackModuleExpose("usr_clear_phone_number")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        bindViewListeners()
    }

    /**
     * The dialog's views exist only once the DialogFragment has started, so binding waits for
     * ON_START. If the dialog is already started, the new observer is brought up to the current
     * state at once and rebinds it with the new bitmaps.
     */
    override fun showSwipeCaptcha(bgBitmap: Bitmap, swipeBitmap: Bitmap, y: Int) {
        val activity = activity ?: return
        swipeCaptchaFragment.lifecycle.addObserver(object :
            LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    // Removed on first use so that a later restart of the dialog does not bind the
                    // same bitmaps again.
                    source.lifecycle.removeObserver(this)
                    swipeCaptchaFragment.dialog?.apply {
                        findViewById<SwipeCaptchaView?>(R.id.swipeCaptchaView)?.apply {
                            setBitmap(swipeBitmap, bgBitmap)
                            createCaptcha(y)

                            // Sends the slider's left offset to the presenter for verification;
                            // the second callback value is not used.
                            setOnCaptchaCallback { left, _ ->
                                presenter.checkSwipeCaptcha(left)
                            }

                            setOnRefreshClickListener {
                                presenter.refreshSwipeCaptcha()
                            }
                        }
                    }
                }
            }
        })

        // Skips show when the dialog is already attached, since showing the same instance twice
        // fails.
        if (!swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.show(activity.supportFragmentManager)
        }

    }

    /**
     * Setting the text also runs the text watcher, so the button state and text size follow the
     * new value.
     */
    override fun showTipText(text: String) {
        phoneEdit?.setText(text)
        // An empty tip brings back the default hint.
        if (text == "") {
            phoneEdit?.hint = resources.getString(R.string.login_phone_hint)
        }
    }

    override fun hideSwipeCaptcha() {
        if (swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.dismiss()
        }
    }

    override fun showLoginProblems(loginProblems: List<ProblemInfo>) {
        val activity = activity ?: return
        // The popup needs a live window, so a finishing or destroyed activity gets nothing.
        if (activity.isFinishing || activity.isDestroyed) return
        problemPopHelper.show(activity, loginProblems)
    }

    override fun onClick(v: View?) {
        // A tap that comes too soon after the previous one is dropped.
        if (UserDoubleClick.isFastDoubleClick()) return

        // Branches on the identity of the clicked view; a view that was never found is null and
        // matches no branch.
        when (v) {
            loginBackIcon -> {
                LoginTrackHelper.trackLoginPageReturnClick(context, "user_login")
                presenter.submitLogin()
            }
            loginCloseIcon -> {
                LoginTrackHelper.trackLoginPageCloseClick(context, "user_login")
                presenter.onSwitchLoginType()
            }
            loginButton -> {
                // The typed value is logged before validation, so invalid input is recorded too.
                UserLoginUbt.onLoginClickEvent(
                    context,
                    "usr",
                    "user_loginchange",
                    "usr_get_phone_code",
                    phoneEdit?.splitText?.trim() ?: ""
                )
                var targetPhoneNum = phoneEdit?.splitText?.trim() ?: ""

                // The first value of the pair is an error code, with 0 meaning the format passed;
                // anything else shows the format error and makes no request.
                val errorCode = checkPhoneFormat(targetPhoneNum).first
                if (errorCode == 0) {
                    presenter.checkPhoneNumber(targetPhoneNum)
                    trackModuleClick("usr_click_sms", targetPhoneNum)
                    UserUbtUtil.clickButtonWithSuffix("usr", "user_login", "user_click_sms", null)
                } else {
                    context?.let {
                        showError(it.resources.getString(R.string.login_phone_incorrect_format))
                    }
                }
            }
            phoneClearIcon -> {
                presenter.dismissKeyboard()
                // The number is reported only if it was auto-filled and the field is still
                // non-empty.
                trackModuleClick("usr_clear_phone_number", if (phoneAutoFilled && !phoneEdit?.text.isNullOrEmpty()) phoneEdit?.text.toString() else "")
            }
            aliIcon -> {
                presenter.switchToSmsLogin()
                trackModuleClick("usr_click_alipay")
                trackOtherLogin("alipay")
            }
            wechatIcon -> {
                trackModuleClick("usr_sms_click_wx")
                trackOtherLogin("wechat")
                presenter.initView()
            }
            protocolLayout -> {
                presenter.toggleAgreement()
                UserUbtUtil.clickButtonWithSuffix("usr", "user_login", "user_protocol", null)
            }
            loginProblemsText -> {
                LoginTrackHelper.trackClickProblemClick(context, "user_login")
                presenter.requestCaptcha()
            }
            externalIcon -> {
                presenter.showPrivacyPolicy()
            }
        }
    }

    /**
     * Sends the tapped login type to the tracker.
     */
    private fun trackOtherLogin(loginType: String) {
        val otherLoginType = ArrayList<String>()
        aliIcon?.apply {
            if (isViewVisible()) {
                otherLoginType.add("alipay")
            }
        }
        wechatIcon?.apply {
            if (isViewVisible()) {
                otherLoginType.add("wechat")
            }
        }
        LoginTrackHelper.trackOtherLoginClickPackage(context, "user_login", loginType)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        UserUbtUtil.pageViewOutWithSuffix("usr", "user_login")
        // The page-out event carries the auto-filled number under the same rule as the clear-icon
        // click, plus the last page name.
        LoginTrackHelper.trackPageOut(
            context,
            "user_login",
            null,
            null,
            false,
            hashMapOf("Automatic_phone_number_filling" to if (phoneAutoFilled && !phoneEdit?.text.isNullOrEmpty()) phoneEdit?.text.toString() else "", "lastPage" to UserPlatformUtils.getLastPage()))
    }

    /**
     * Registers the page with the tracker and session first, so the exposures sent below are
     * counted under this page.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        LoginPageTracker.pushPage("user_login")
        LoginTrackSession.setCurrentPage("user_login")
        UserPlatformUtils.onPageShow("user_login")

        val otherLoginType = ArrayList<String>()
        wechatIcon?.apply {
            if (isViewVisible()) {
                UserLoginUbt.userModuleExpose(
                    this@NormalLoginFragment.context,
                    null,
                    null,
                    null,
                    "component_default_page",
                    "usr_wechat_login",
                    "usr_wechat_login",
                    null,
                    null
                )
                trackModuleExpose("usr_sms_click_wx")
                otherLoginType.add("wechat")
            }
        }

        aliIcon?.apply {
            if (isViewVisible()) {
                trackModuleExpose("usr_click_alipay")
                otherLoginType.add("alipay")
            }
        }

        // The grouped exposure is sent only if at least one third-party option is visible.
        if (otherLoginType.isNotEmpty()) {
            LoginTrackHelper.trackOtherLoginExposePackage(context, "user_login", otherLoginType)
        }

        phoneClearIcon?.apply {
            if (isViewVisible()) {
                trackModuleExpose("usr_clear_phone_number", if (phoneAutoFilled && !phoneEdit?.text.isNullOrEmpty()) phoneEdit?.text.toString() else "")
            }
        }

        loginProblemsText?.apply {
            if (visibility == View.VISIBLE){
                LoginTrackHelper.trackClickProblemExpose(this@NormalLoginFragment.context, "user_login")
            }
        }
        
        loginBackIcon?.apply {
            if (visibility==View.VISIBLE){
                LoginTrackHelper.trackLoginPageReturnExpose(this@NormalLoginFragment.context, "user_login")
            }
        }

        loginCloseIcon?.apply {
            if (visibility == View.VISIBLE) {
                LoginTrackHelper.trackLoginPageCloseExpose(this@NormalLoginFragment.context, "user_login")
            }
        }

        loginButton?.apply {
            if (visibility == View.VISIBLE) {
                trackModuleExpose("usr_click_sms")
            }
        }

        // Sent after the individual module exposures, with the same auto-fill rule and last page
        // as onFragmentHide.
        LoginTrackHelper.trackPageView(context, "user_login", null, null, false, hashMapOf("Automatic_phone_number_filling" to if (phoneAutoFilled && !phoneEdit?.text.isNullOrEmpty()) phoneEdit?.text.toString() else "", "lastPage" to UserPlatformUtils.getLastPage()))

        setPhoneClearVisible(false)
    }

    /**
     * Fixes the page name so each module exposure is reported under this page.
     */
    private fun trackModuleExpose(moduleID: String, phoneNumber: String? = null) {
        LoginTrackHelper.trackModuleExpose(context, "user_login", moduleID, phoneNumber = phoneNumber)
    }

    /**
     * Same as trackModuleExpose, but for clicks.
     */
    private fun trackModuleClick(btnName: String, phoneNumber: String? = null) {
        LoginTrackHelper.trackModuleClick(context, "user_login", btnName, phoneNumber = phoneNumber)
    }

    private fun clearProblemPop() {
        problemPopHelper.dismiss()
    }

    companion object {
        /**
         * Values are in sp, as the TextView.textSize setter uses that unit.
         */
        private const val NORMAL_EDIT_TEXT_SIZE = 16f
        private const val BIG_EDIT_TEXT_SIZE = 20f
    }

}
