/*
 * Runs the screen where a user who arrived from a third-party login binds a phone number, either
 * in one-tap mode with a known number or in normal mode with a typed number. init wires the views,
 * passes the launch extras to ThirdBindPhonePresenterImpl, loads data, sends page-view tracking
 * and builds the agreement text. From then on the activity forwards clicks, text changes, key and
 * focus events to the presenter. The presenter drives the screen back through the View methods:
 * switching mode, setting the phone text, the checkbox icon and the swipe-captcha dialog.
 * isQuickBindType records the current mode and decides which tracking events are sent.
 */
package com.cytavel.userbundle.business.login.wechatlogin

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.cytavel.ads.utils.DpUtils
import com.cytavel.allpay.utils.SpannableString.CommonClickSpan
import com.cytavel.allpay.utils.SpannableString.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment
import com.cytavel.userbundle.business.login.view.InputMethodLayout
import com.cytavel.userbundle.business.login.wechatlogin.presenter.ThirdBindPhonePresenter
import com.cytavel.userbundle.business.login.wechatlogin.presenter.ThirdBindPhonePresenterImpl
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.widget.SplitNumberEditText

/**
 * Acts as the listener for its own clicks, text changes, split-edit keys, focus changes and
 * keyboard changes, so each callback below is one entry point into the presenter.
 */
class ThirdBindPhoneActivity : BaseActivity(), View.OnClickListener, ThirdBindPhonePresenter.View,
    TextWatcher, SplitNumberEditText.OnSplitEditKeyListener, View.OnFocusChangeListener,
    InputMethodLayout.KeyboardsChangeListener {

    /**
     * 用户模块的初始化配置信息
     */
    private var moduleInitConfig: UserModuleInitConfig? = null

    /**
     * 存储用户进入绑定页面的来源类型
     */
    private var fromType: Int? = null

    /**
     * 当前是否为一键绑定模式
     */
    private var isQuickBindType: Boolean = false

    /**
     * Distance the outer scroll view was moved in the last keyboard callback that computed one;
     * never negative after that callback runs.
     */
    private var scrollOffset: Int = 0
    /**
     * Created on first use and given the activity both as Context and as View; the first access is
     * in init, through handleExtras or loadData.
     */
    private val presenter: ThirdBindPhonePresenterImpl by lazy { ThirdBindPhonePresenterImpl(this, this) }

    /**
     * A single dialog instance is kept for the whole activity, so showing it again reuses the same
     * fragment and its isAdded state.
     */
    private val swipeCaptchaFragment: SwipeCaptchaDialogFragment by lazy { SwipeCaptchaDialogFragment.createSwipeFragment() }

    /**
     * Each view is looked up lazily on first access, so none of these may be read before the
     * content view is set.
     */
    private val headerBackIv: ImageView by lazy { findViewById<ImageView>(R.id.header_back_iv) }
    private val quickBindTv: TextView by lazy { findViewById<TextView>(R.id.third_quick_bind_tv) }
    private val quickBindPhoneTv: TextView by lazy { findViewById<TextView>(R.id.third_quick_bind_phone_tv) }
    private val quickBindProtocolCheckIv: ImageView by lazy { findViewById<ImageView>(R.id.third_quick_bind_protocol_check_iv) }
    private val quickBindProtocolRl: View by lazy { findViewById<View>(R.id.third_quick_bind_protocol_rl) }
    private val quickBindAgreementTv: TextView by lazy { findViewById<TextView>(R.id.third_quick_bind_agreement_tv) }
    private val quickChangeBindTypeTv: TextView by lazy { findViewById<TextView>(R.id.third_quick_change_bind_type_tv) }

    private val normalBindTv: TextView by lazy { findViewById<TextView>(R.id.normal_bind_tv) }
    private val phoneEdt: SplitNumberEditText by lazy { findViewById<SplitNumberEditText>(R.id.mobile_phone_edt) }
    private val phoneEdtClearIv: ImageView by lazy { findViewById<ImageView>(R.id.phone_edt_clear_iv) }

    private val quickBindScrollView: ScrollView by lazy { findViewById<ScrollView>(R.id.quick_bind_scroll_view) }
    private val normalBindScrollView: ScrollView by lazy { findViewById<ScrollView>(R.id.normal_bind_scroll_view) }
    private val scrollView: ScrollView by lazy { findViewById<ScrollView>(R.id.scrollView) }

    /**
     * Both the one-tap and the normal binding layouts live in this layout; switchBindType shows
     * one and hides the other.
     */
    override fun getContentView(): Int = R.layout.user_activity_we_chat_bind_phone_type

    /**
     * Listeners are bound before the presenter loads data, so views the presenter changes already
     * report back through this activity.
     */
    override fun init() {
        super.init()
        moduleInitConfig = UserModuleConfigInstance.getInitConfig()

        //各种点击
        bindClickListeners()
        //上一页传递的参数
        intent.extras?.apply {
            // Bundle.getInt returns 0 when "from" is absent, so fromType is non-null whenever any
            // extras exist; without extras it stays null and no page tracking is sent.
            fromType = getInt("from")
            presenter.handleExtras(this)
        }
        // loadData may call switchBindType; trackPageView runs after it, so the page-view event
        // uses the mode chosen up to that point.
        presenter.loadData()
        //记录当前Activity
        LoginStackManager.getInstance().addActivity(this)
        //初始化页面配置开始埋点
        trackPageView()
        //初始化一键登录协议使用信息
        setupAgreementText()
    }

    /**
     * Builds the one-tap agreement sentence from the operator type returned by MobTechAuthUtil;
     * when that type is empty the screen falls back to normal binding.
     */
    private fun setupAgreementText() {
        var operatorType = MobTechAuthUtil.getQuickLoginPlatformOperatorType(this)
        // Covers both null and "", so a missing operator type always forces normal mode.
        if (TextUtils.isEmpty(operatorType)) {
            switchBindType(false)
        }

        // Runs only for a non-null operator type; an empty string still builds the text, though
        // the one-tap layout is already hidden by then.
        operatorType?.apply {
            val spannableString = SpannableStringUtil.getBuilder(resources.getText(R.string.login_quick_login_agreement_first_text))
                .setForegroundColor(ContextCompat.getColor(this@ThirdBindPhoneActivity, R.color.user_color_879099))
                .append(presenter.getOperatorAgreementName(this))
                .setClickSpan(object : CommonClickSpan(this@ThirdBindPhoneActivity, R.color.tab_color_text_select) {
                    override fun onClick(widget: View) {
                        // this@apply is the operator type string, so the presenter opens the
                        // agreement that matches the same operator whose name was appended.
                        presenter.openOperatorAgreement(this@apply)
                    }
                })
                .append(resources.getText(R.string.login_legal_items_hint))
                .setClickSpan(object : CommonClickSpan(quickBindAgreementTv.context, R.color.tab_color_text_select) {
                    override fun onClick(widget: View) {
                        presenter.openLoginProtocol(moduleInitConfig?.loginProtocolLink)
                    }
                })
                .append(resources.getText(R.string.login_quick_login_agreement_end_text))
                .setForegroundColor(ContextCompat.getColor(this@ThirdBindPhoneActivity, R.color.user_color_879099))
                .create()

            quickBindAgreementTv?.apply {
                movementMethod = CustomLinkMovementMethod.getInstance()
                text = spannableString
                // A transparent highlight stops the tapped span from being painted with a
                // background colour.
                highlightColor = ContextCompat.getColor(this@ThirdBindPhoneActivity, android.R.color.transparent)
            }
        }
    }

    /**
     * All click targets share one listener; onClick tells them apart by comparing view identity.
     */
    private fun bindClickListeners() {
        headerBackIv?.setOnClickListener(this)
        quickChangeBindTypeTv?.setOnClickListener(this)
        quickBindProtocolRl?.setOnClickListener(this)
        quickBindTv?.setOnClickListener(this)
        phoneEdtClearIv?.setOnClickListener(this)
        normalBindTv?.setOnClickListener(this)

        phoneEdt?.addTextChangedListener(this)
        phoneEdt?.setOnSplitEditKeyListener(this)
        phoneEdt?.onFocusChangeListener = this
        // The default size of 16 matches what onTextChanged sets when the field is empty.
        phoneEdt?.textSize = 16f
    }

    /**
     * 在一键绑定与普通绑定之间切换
     */
    override fun switchBindType(isQuickBindType: Boolean) {
        // Stored before the views change so tracking in onDestroy and trackPageView reports the
        // mode that is now visible.
        this.isQuickBindType = isQuickBindType
        if (isQuickBindType) {
            quickBindScrollView?.visibility = View.VISIBLE
            normalBindScrollView?.visibility = View.GONE
        } else {
            quickBindScrollView?.visibility = View.GONE
            normalBindScrollView?.visibility = View.VISIBLE
        }
    }

    override fun setPhoneText(text: String) {
        phoneEdt?.setText(text)
    }

    override fun showQuickBindPhone(phone: String?) {
        phone?.apply {
            // Skips setText when the text is unchanged, avoiding a needless relayout.
            if (quickBindPhoneTv?.text != this) {
                quickBindPhoneTv?.text = this
            }
        }
    }

    override fun isPageFinishing(): Boolean = isFinishing

    override fun setProtocolCheckIcon(resId: Int) {
        quickBindProtocolCheckIv?.setImageResource(resId)
    }

    /**
     * Does nothing if either argument is null.
     */
    override fun launchActivityForResult(intent: Intent?, requestCode: Int?) {
        if (intent != null && requestCode != null) {
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Only acts while the captcha dialog exists; with no dialog, the error and retry are both
     * dropped.
     */
    override fun showSwipeCaptchaError(isRetry: Boolean, errorMsg: String) {
        swipeCaptchaFragment.dialog?.apply {
            val swipeCaptchaView = findViewById<SwipeCaptchaView?>(R.id.swipeCaptchaView)
            swipeCaptchaView?.apply {
                // A blank message shows no error view, but isRetry still asks the presenter for a
                // new captcha.
                if (!errorMsg.isBlank()) {
                    showErrorView(errorMsg)
                }
                if (isRetry) {
                    presenter.refreshSwipeCaptcha()
                }
            }
        }
    }

    /**
     * Adds the observer before show so the bitmaps are set only once the dialog and its
     * SwipeCaptchaView exist.
     */
    override fun showSwipeCaptcha(bgBitmap: Bitmap, swipeBitmap: Bitmap, captchaType: Int) {
        //弹窗启动后再设置验证码图片与回调
        swipeCaptchaFragment.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    // Removed on its first ON_START, so a later restart of the dialog does not
                    // reset the captcha. If the fragment is already started, LifecycleRegistry
                    // sends ON_START to the new observer at once, so the new images still apply.
                    source.lifecycle.removeObserver(this)
                    swipeCaptchaFragment.dialog?.apply {
                        var swipeCaptchaView: SwipeCaptchaView? = findViewById(R.id.swipeCaptchaView)
                        swipeCaptchaView?.apply {
                            setBitmap(swipeBitmap, bgBitmap)
                            createCaptcha(captchaType)
                            // Only the new x position goes to the presenter; maxMoveX is ignored.
                            setOnCaptchaCallback { newX, maxMoveX -> checkCaptcha(newX) }
                            setOnRefreshClickListener { refreshCaptcha() }
                        }
                    }
                }
            }

            private fun checkCaptcha(newX: Int) {
                presenter.checkSwipeCaptcha(newX)
            }

            private fun refreshCaptcha() {
                presenter.refreshSwipeCaptcha()
            }
        })
        // Avoids showing the same fragment twice when a new captcha arrives while it is open.
        if (!swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.show(supportFragmentManager)
        }
    }

    override fun dismissSwipeCaptcha() {
        // Dismissing a fragment that was never added is skipped.
        if (swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.dismiss()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        phoneEdt?.textSize = 16f
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * Example: once splitText reaches 11 characters the bind button enables; with 10 it stays
     * disabled. The clear icon and the 20 size apply to any non-empty text.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val text = phoneEdt?.splitText ?: ""
        normalBindTv?.isEnabled = text.length == 11
        phoneEdtClearIv?.visibility = if (text.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        phoneEdt?.textSize = if (text.isNotEmpty()) 20f else 16f
        // count is the number of characters just inserted, passed on unchanged.
        presenter.onPhoneTextChanged(count)
    }

    override fun onClick(v: View?) {
        when (v) {
            quickBindTv -> {
                // The phone number given to one-tap binding is read from shared preferences, not
                // from the screen.
                presenter.quickBind(SPHandle.getInstance(this, "sp_user_login_quick_login").getString("user_login_quick_login_phone"))
            }
            quickChangeBindTypeTv -> {
                // Switching away from one-tap mode is the only click here that sends a click
                // tracking event.
                switchBindType(false)
                trackQuickBindClick()
            }
            phoneEdtClearIv -> {
                presenter.clearPhone()
            }
            normalBindTv -> {
                // A null splitText sends an empty string, leaving the presenter to reject it.
                presenter.bindPhone(phoneEdt?.splitText?.trim()?.toString() ?: "")
            }
            headerBackIv -> {
                onBackPressed()
            }
            quickBindProtocolRl -> {
                presenter.toggleProtocolCheck()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Only this request code, with RESULT_OK, clears the phone field, and not while
                // the activity is finishing or destroyed.
                50007 -> {
                    if (!isFinishing && !isDestroyed)
                        presenter.clearPhone()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sent after super.onDestroy and uses the mode current at destruction, which may differ
        // from the mode tracked on entry.
        trackPageViewOut()
    }

    override fun onSplitEditKey(v: View?, keyCode: Int, event: KeyEvent?) {
        presenter.onPhoneEditKey(event)
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        presenter.onPhoneFocusChange(hasFocus)
    }

    /**
     * The y position is read from normalBindTv before the state code is checked, so both branches
     * see the same layout.
     */
    override fun onKeyBoardStateChange(stateCode: Int, keyBoardHeight: Int, screenHeight: Int) {
        if (normalBindScrollView == null) return
        val location = IntArray(2)
        normalBindTv?.getLocationOnScreen(location)
        when (stateCode) {
            -3 -> {
                // Example: button top at 1900 px, dip2px(16f) giving 48 and screen height 1920
                // yields 28, so the scroll view moves down 28 px; a negative result is clamped to
                // 0 and causes no scroll.
                scrollOffset = location[1] + DpUtils.dip2px(16f) - screenHeight
                if (scrollOffset <= 0) {
                    scrollOffset = 0
                }
                if (scrollOffset > 0) {
                    scrollView?.scrollBy(0, scrollOffset)
                }
            }
            -2 -> {
                // Resets the normal binding scroll view to its top; other state codes do nothing.
                normalBindScrollView?.scrollTo(0, 0)
            }
        }
    }

    private fun trackPageView() {
        fromType?.apply {
            // Source types 7 and 8 are tagged "wechat", 9 and 10 "alipay", and any other value an
            // empty string.
            var utmValue = when (this) {
                7, 8 -> "wechat"
                9, 10 -> "alipay"
                else -> ""
            }
            if (isQuickBindType) {
                // One-tap mode sends a page view plus two exposure events, one for each button;
                // normal mode sends only a page view.
                UserLoginUbt.onUserPageViewEvent(this@ThirdBindPhoneActivity, null, "usr_third_one_click_binding", utmValue, null, null)
                UserLoginUbt.userModuleExpose(this@ThirdBindPhoneActivity, null, utmValue, null, "usr_third_one_click_binding", "usr_exchage_number", "usr_exchage_number", null, null)
                UserLoginUbt.userModuleExpose(this@ThirdBindPhoneActivity, null, utmValue, null, "usr_third_one_click_binding", "usr_one_click_binding", "usr_one_click_binding", null, null)
            } else {
                UserLoginUbt.onUserPageViewEvent(null, null, "usr_bind_phonenumber", utmValue, null, null)
            }
        }
    }

    private fun trackPageViewOut() {
        fromType?.apply {
            var utmValue = when (this) {
                7, 8 -> "wechat"
                9, 10 -> "alipay"
                else -> ""
            }
            if (isQuickBindType) {
                UserLoginUbt.onUserPageViewOutEvent(this@ThirdBindPhoneActivity, null, "usr_third_one_click_binding", utmValue, null, null)
            } else {
                UserLoginUbt.onUserPageViewOutEvent(this@ThirdBindPhoneActivity, null, "usr_bind_phonenumber", utmValue, null, null)
            }
        }
    }

    /**
     * Unlike the page events this runs even when fromType is null, which then maps to an empty
     * tag.
     */
    private fun trackQuickBindClick() {
        val utmValue = when (fromType) {
            7, 8 -> "wechat"
            9, 10 -> "alipay"
            else -> ""
        }
        UserLoginUbt.onLoginClickEvent(this@ThirdBindPhoneActivity, null, "usr_third_one_click_binding", "usr_exchage_number", null, utmValue, null, null)
    }

    companion object {

        /**
         * Null extras start the activity with none, so init skips handleExtras and fromType stays
         * null.
         */
        @JvmStatic
        fun start(context: Context, extras: Bundle?) {
            var intent = Intent(context, ThirdBindPhoneActivity::class.java)
            if (extras != null) {
                intent.putExtras(extras)
            }
            context.startActivity(intent)
        }
    }
}
