/*
 * Screen that binds a phone number after a WeChat login. It reads a token from the launch extras,
 * then lets the user either bind the phone number saved by quick login or type a number and submit
 * it. Clicks, text changes, focus changes and key presses go to a lazily created presenter. The
 * presenter answers through the View interface methods, which switch between the quick and normal
 * layouts, fill or dismiss the swipe-captcha dialog, and show errors or results. Page-view events
 * are tracked when the screen is set up and again when it is destroyed, and most lifecycle
 * callbacks are wrapped in LaunchManager and PageManger tracing.
 */
package com.cytavel.userbundle.business.login.wechatlogin

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.efs.sdk.launch.LaunchManager
import com.cytavel.ads.utils.DpUtils
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment
import com.cytavel.userbundle.business.login.view.InputMethodLayout
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatBindPhonePresenter
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatBindPhonePresenterImpl
import com.cytavel.userbundle.utils.ApplicationInstance
import com.cytavel.userbundle.widget.SplitNumberEditText
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.user_activity_we_chat_bind_phone_type.*

/**
 * 微信绑定手机界面
 */
class WeChatBindPhoneActivity : BaseActivity(),
    TextWatcher,
    View.OnClickListener,
    View.OnFocusChangeListener,
    InputMethodLayout.KeyboardsChangeListener,
    WeChatBindPhonePresenter.View,
    SplitNumberEditText.OnSplitEditKeyListener {
    // Any bundle is copied into the intent's extras; init later hands the whole bundle to the
    // presenter and reads the wechatInfoToken key from it.
    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle? = null) {
            val intent = Intent(context, WeChatBindPhoneActivity::class.java)
            bundle?.apply { intent.putExtras(this) }
            context.startActivity(intent)
        }
    }

    // 键盘弹起后需要平移的距离
    private var offsetTranslationY = 0

    // Created on first use, in init; the activity itself is passed as both constructor arguments.
    private val presenter by lazy {
        WeChatBindPhonePresenterImpl(this, this)
    }

    // 微信登录验证票据
    private var wechatInfoToken = ""

    // One fragment instance serves every captcha: showCaptchaImages shows it only when it is not
    // yet added, and showCaptchaView dismisses it only when it is added.
    private val swipeCaptchaFragment: SwipeCaptchaDialogFragment by lazy {
        SwipeCaptchaDialogFragment()
    }

    // onClick returns early when this reports a double tap, so all four buttons share one tap
    // check.
    private val doubleTapCheck = DoubleTapCheck()

    override fun getContentView(): Int {
        return R.layout.user_activity_we_chat_bind_phone_type
    }

    // The token is copied from the extras before bindPhoneStart runs. Without extras, presenter
    // state is not restored and the token stays an empty string for every later bind call.
    override fun init() {
        super.init()
        bindViews()

        val extras = intent.extras
        if (extras != null) {
            presenter.restoreState(extras)
        }
        if (extras != null) {
            extras.getString("wechatInfoToken")?.let { wechatInfoToken = it }
        }
        presenter.bindPhoneStart()
        LoginStackManager.getInstance().addActivity(this)
        trackPageView()
    }

    // The activity is the click listener for all four buttons and the text, key and focus listener
    // of the phone field. The ?. calls skip any view that is null.
    private fun bindViews() {
        we_chat_change_bind_type_tv?.setOnClickListener(this)
        we_chat_quick_bind_tv?.setOnClickListener(this)
        phone_edt_clear_iv?.setOnClickListener(this)
        normal_bind_tv?.setOnClickListener(this)

        mobile_phone_edt?.addTextChangedListener(this)
        mobile_phone_edt?.setOnSplitEditKeyListener(this)
        mobile_phone_edt?.onFocusChangeListener = this
        mobile_phone_edt?.setTextSize(16F)
    }

    private fun trackPageView() {
        val clientId = ClientIdUtils.getClientId(ApplicationInstance.application)
        val pageViewEvent = PageViewEvent("usr", "usr_bind_phonenumber")
        val userNewId = DBAccessor.getInstance().getUserDBAccessor().getUserNewId()
        pageViewEvent.putBusinessInfo("clientId", clientId)
        pageViewEvent.putBusinessInfo("loginType", "weChat")
        pageViewEvent.putBusinessInfo("user_new_id", userNewId)
        HiUBT.getInstance().track(pageViewEvent)
    }

    // Sends the same usr_bind_phonenumber event as trackPageView, with clientId, loginType weChat
    // and user_new_id, and is called from onDestroy.
    private fun trackPageLeave() {
        val pageViewEvent = PageViewEvent("usr", "usr_bind_phonenumber")
        val userNewId = DBAccessor.getInstance().getUserDBAccessor().getUserNewId()
        pageViewEvent.putBusinessInfo("clientId", ClientIdUtils.getClientId(ApplicationInstance.application))
        pageViewEvent.putBusinessInfo("loginType", "weChat")
        pageViewEvent.putBusinessInfo("user_new_id", userNewId)
        HiUBT.getInstance().track(pageViewEvent)
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        mobile_phone_edt?.setTextSize(16F)

    }

    // Reads the field's splitText rather than s. The bind button is enabled only when that text is
    // exactly 11 characters long: 10 characters leave it disabled, and 11 enable it. Any input
    // shows the clear icon and raises the text size from 16 to 20.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val text = mobile_phone_edt?.splitText ?: ""
        normal_bind_tv?.isEnabled = text.length == 11
        phone_edt_clear_iv?.visibility = if (text.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        mobile_phone_edt?.setTextSize(if (text.isNotEmpty()) 20F else 16F)

        presenter.onCountdownTick(count)
    }

    // Acts only while the normal scroll view exists. In state -3 it scrolls by the field's top on
    // screen plus 16dp minus displayHeight. For example, top 1500, 16dp = 48px and displayHeight
    // 1400 give a scroll of 148, while a result of zero or less gives no scroll. State -2 scrolls
    // back to the top, and other states do nothing.
    override fun onKeyBoardStateChange(state: Int, keyboardHeight: Int, displayHeight: Int) {
        if (normal_bind_scroll_view != null) {
            val location = IntArray(2)
            mobile_phone_edt?.getLocationOnScreen(location)
            if (state == -3) {
                offsetTranslationY = location[1] +
                        DpUtils.dip2px(16F) - displayHeight
                if (offsetTranslationY <= 0) {
                    offsetTranslationY = 0
                }
                if (offsetTranslationY > 0) {
    
                    normal_bind_scroll_view?.scrollBy(0, offsetTranslationY)
                }
            } else if (state == -2) {
                normal_bind_scroll_view?.scrollTo(0, 0)
            }
        }
    }

    // The submit state follows the field's focus, so losing focus passes false to the presenter.
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        presenter.setSubmitEnabled(hasFocus)
    }

    override fun onClick(v: View?) {
        if (!doubleTapCheck.isNotDoubleTap()) return

        // Quick bind submits the phone number stored under user_login_quick_login_phone in the
        // sp_user_login_quick_login preferences. Normal bind submits the trimmed split text of the
        // field, or an empty string when the field is null.
        when (v) {
            we_chat_quick_bind_tv -> {
                // 使用快捷登录的手机号绑定
                presenter.bindPhone(
                    wechatInfoToken,
                    SPHandle.getInstance(this, "sp_user_login_quick_login")
                        .getString("user_login_quick_login_phone")
                )
            }
            // 更换绑定方式
            we_chat_change_bind_type_tv -> {
                presenter.requestCaptcha()
            }
            phone_edt_clear_iv -> {
                presenter.onBindSuccess()
            }
            normal_bind_tv -> {
                presenter.checkPhoneAndCaptcha(
                    wechatInfoToken,
                    mobile_phone_edt?.splitText?.trim()?.toString() ?: ""
                )
            }
        }
    }

    // A null error leaves the label unchanged, and the label is rewritten only when its text
    // differs from the new error.
    override fun showPhoneError(error: String?) {
        if (error == null) return

        error.apply {
            if (we_chat_quick_bind_phone_tv?.text != this) {
                we_chat_quick_bind_phone_tv?.text = error
            }
        }
    }

    override fun showCaptchaView() {
        if (swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.dismiss()
        }
    }

    // The observer is registered before the fragment is shown, so it runs at an ON_START, after
    // the dialog exists, when its SwipeCaptchaView can receive the two bitmaps and the position.
    override fun showCaptchaImages(
        bgBitmap: Bitmap,
        swipeBitmap: Bitmap,
        position: Int
    ) {
        swipeCaptchaFragment.lifecycle.addObserver(
            object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_START) {
                        // Removing the observer at its first ON_START keeps a later restart of the
                        // fragment from applying these images again.
                        source.lifecycle.removeObserver(this)
                        swipeCaptchaFragment.dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)
                            ?.apply {
                                setBitmap(swipeBitmap, bgBitmap)
                                createCaptcha(position)
                                // Only the countdown seconds reach the presenter; the second
                                // callback argument is ignored.
                                setOnCaptchaCallback { countDownSec, _ ->
                                    presenter.onCaptchaCountdown(countDownSec)
                                }
                                setOnRefreshClickListener {
                                    presenter.onBindFailed()
                                }
                            }
                    }
                }
            })
        // A fragment instance that is already added cannot be added to a FragmentManager again, so
        // show is called only when it is not added.
        if (swipeCaptchaFragment.isAdded.not()) {
            swipeCaptchaFragment.show(supportFragmentManager)
        }
    }

    // true shows the quick-bind layout and hides the normal one; false does the reverse.
    override fun setCaptchaVisible(isChange: Boolean) {
        if (isChange) {
            quick_bind_scroll_view?.visibility = View.VISIBLE
            normal_bind_scroll_view?.visibility = View.GONE
        } else {
            quick_bind_scroll_view?.visibility = View.GONE
            normal_bind_scroll_view?.visibility = View.VISIBLE
        }
    }

    override fun onSplitEditKey(v: View?, keyCode: Int, event: KeyEvent?) {
        presenter.handleKeyEvent(event)
    }

    override fun showCaptchaError(text: String) {
        mobile_phone_edt?.setText(text)
    }

    // The PageManger begin and end calls wrap only the super call; the LaunchManager mark comes
    // before both.
    override fun onCreate(savedInstanceState: Bundle?) {

        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)

    }

    override fun onStart() {

        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)

    }

    override fun onResume() {

        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)

    }

    override fun onStop() {

        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()

    }

    override fun onPause() {

        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)

    }

    // The leave event is tracked after super.onDestroy has run.
    override fun onDestroy() {
        super.onDestroy()
        trackPageLeave()
    }

    override fun onRestart() {

        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()

    }

    fun clearState() {
    }

    // Does nothing when the captcha dialog or its view is absent. A non-blank errorMsg is shown
    // inside the captcha view.
    override fun showBindResult(success: Boolean, errorMsg: String) {
        swipeCaptchaFragment.dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)
            ?.apply {
                if (errorMsg.isNotBlank())
                    showErrorView(errorMsg)

                if (success) {
                    presenter.onBindFailed()
                }
            }
    }

    // The presenter controls whether the quick-bind button can be tapped.
    override fun setCountdownEnabled(enabled: Boolean) {
        we_chat_quick_bind_tv?.isEnabled = enabled
    }
}
