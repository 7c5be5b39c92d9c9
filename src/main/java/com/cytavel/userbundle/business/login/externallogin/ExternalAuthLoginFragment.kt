/*
 * Shows a login screen that offers an external one-tap login plus phone, Alipay and WeChat
 * options, and passes every user action to an ExternalAuthLoginPresenter. onViewCreated looks up
 * the views, then initButtons applies the module init config (visibility, colors, drawables),
 * builds the clickable agreement text and sends one expose event for each visible option. Clicks
 * go through a fast-double-click guard, some log a click event, and all then delegate to the
 * presenter. The presenter calls back through the View interface to swap the protocol check image,
 * enable the login text, show the problem popup or finish the activity. onFragmentShow and
 * onFragmentHide send a page-view and a page-out event around each visible period.
 */
package com.cytavel.userbundle.business.login.externallogin

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.cytavel.allpay.utils.SpannableString.CommonClickSpan
import com.cytavel.allpay.utils.SpannableString.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.externallogin.presenter.ExternalAuthLoginPresenter
import com.cytavel.userbundle.business.login.externallogin.presenter.ExternalAuthLoginPresenterImpl
import com.cytavel.userbundle.business.login.problem.ProblemPopHelper
import com.cytavel.userbundle.business.login.utils.UserDoubleClick
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigInstance

import java.util.HashMap

class ExternalAuthLoginFragment : BaseFragment(), ExternalAuthLoginPresenter.View, View.OnClickListener {

    /**
     * Lazy, so the presenter is built on first access; onAttach calls it only after
     * super.onAttach, so requireContext() already has a context.
     */
    private val presenter: ExternalAuthLoginPresenter by lazy { ExternalAuthLoginPresenterImpl(requireContext(), this) }
    private var agreementTv: TextView? = null
    private var changeLoginTypeTv: TextView? = null
    private var loginTv: TextView? = null
    private var protocolCheckIv: ImageView? = null
    private var protocolRl: RelativeLayout? = null
    private var tvLoginProblems: TextView? = null
    private var normalLoginImg: ImageView? = null
    private var alipayImg: ImageView? = null
    private var thirdLoginImg: ImageView? = null
    private var weChatImg: ImageView? = null
    private var loginBackIv: ImageView? = null
    private var loginCloseIv: ImageView? = null
    private var externalLoginBt: View? = null
    private var externalLoginIv: ImageView? = null

    /**
     * Shared page id for every page, expose and click event sent from this fragment.
     */
    private val pageId = "usr_hello_login"
    /**
     * Kept as a field so dismissProblemPop closes the same popup that showLoginProblems opened.
     */
    private val problemPopHelper = ProblemPopHelper()

    /**
     * Read once when the fragment is constructed, unlike getBaseParams, which reads the config
     * again on every call.
     */
    private var moduleInitConfig: UserModuleInitConfig? = UserModuleConfigInstance.getInitConfig()

    override fun getContentViewId() = R.layout.user_view_external_login_type

    /**
     * A null argument leaves the current visibility unchanged, and before onViewCreated the call
     * does nothing because loginBackIv is still null.
     */
    fun setBackIconVisible(visible: Boolean?) {
        visible ?: return
        loginBackIv?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // Passes the presenter to BaseFragment's setPresenter, which creates it here if onAttach
        // has not already done so.
        presenter.apply { this@ExternalAuthLoginFragment.setPresenter(this) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.onContextAttached(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // getBoolean returns false for a missing key, so the back icon is hidden unless the
        // arguments ask for it; the presenter restores its state from the same arguments on every
        // show.
        arguments?.let {
            setBackIconVisible(it.getBoolean("isBackIconVisible"))
            presenter.onRestoreState(it)
        }
        val event = UserLoginUbt.createPageViewEvent(pageId)
        event.putAllBusinessInfo(getBaseParams())
        HiUBT.getInstance().track(event)
        UserPlatformUtils.onPageShow(pageId)
    }

    /**
     * A getter, not a stored value, so every click builds a fresh params map through
     * getBaseParams.
     */
    private val params: HashMap<String, String>
        get() = getBaseParams()

    /**
     * The null second argument and the config's source and systemCode are read again on every
     * call, so config changes reach later events.
     */
    private fun getBaseParams(): HashMap<String, String> {
        return UserLoginUbt.buildBaseParams(
            context,
            null,
            UserModuleConfigInstance.getInitConfig()?.source,
            UserModuleConfigInstance.getInitConfig()?.systemCode,
            "sampleapp"
        )
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        val event = UserLoginUbt.createPageOutEvent(pageId)
        event.putAllBusinessInfo(getBaseParams())
        HiUBT.getInstance().track(event)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        normalLoginImg = view.findViewById(R.id.login_normal_iv)
        alipayImg = view.findViewById(R.id.login_ali_iv)
        thirdLoginImg = view.findViewById(R.id.login_external_iv)
        weChatImg = view.findViewById(R.id.login_we_chat_iv)
        loginBackIv = view.findViewById(R.id.loginBackIv)
        loginCloseIv = view.findViewById(R.id.loginCloseIv)
        externalLoginBt = view.findViewById(R.id.external_login_bt_ll)
        externalLoginIv = view.findViewById(R.id.external_login_iv)
        agreementTv = view.findViewById(R.id.agreementTv)
        changeLoginTypeTv = view.findViewById(R.id.changeLoginTypeTv)
        loginTv = view.findViewById(R.id.loginTv)
        protocolCheckIv = view.findViewById(R.id.protocolCheckIv)
        protocolRl = view.findViewById(R.id.protocolRl)
        tvLoginProblems = view.findViewById(R.id.tv_login_problems)

        // Must run after every lookup above, because it sets listeners and reads visibility from
        // these fields.
        initButtons()
    }

    private fun initButtons() {
        normalLoginImg?.visibility = View.VISIBLE
        alipayImg?.visibility = View.VISIBLE
        // The external login icon view is always hidden; the external login itself is reached
        // through externalLoginBt.
        thirdLoginImg?.visibility = View.GONE

        loginTv?.text = "示例一键登录"
        changeLoginTypeTv?.setOnClickListener(this)
        loginCloseIv?.setOnClickListener(this)
        alipayImg?.setOnClickListener(this)
        protocolRl?.setOnClickListener(this)
        weChatImg?.setOnClickListener(this)
        normalLoginImg?.setOnClickListener(this)
        externalLoginBt?.setOnClickListener(this)
        // Only an explicit false hides the problems link, so a missing config leaves it visible.
        if (moduleInitConfig?.useLoginProblemView == false) {
            tvLoginProblems?.visibility = View.GONE
        }
        // Runs before the expose events below, so those events match what the user actually sees.
        updateThirdPartyVisibility()
        externalLoginIv?.let {
            Glide.with(requireContext())
                .load("https://static.example/auth_login_icon.png")
                .into(it)
        }

        moduleInitConfig?.let {
            // 0 means no link color was configured
            if (it.protocolLinkColor != 0) {
                changeLoginTypeTv?.setTextColor(it.protocolLinkColor)
            }
        }
        // The configured value is assigned as a background, so it is used as a drawable and not as
        // a color int.
        moduleInitConfig?.loginButtonBgColor?.run {
            loginTv?.background = this
        }
        moduleInitConfig?.protocolUncheckedCircleImage?.run {
            protocolCheckIv?.setImageDrawable(this)
        }
        tvLoginProblems?.setOnClickListener(this)

        initAgreementText()

        // The login button expose event is always sent; the events below are sent only for
        // controls that are still visible at this point.
        var exposeEvent = UserLoginUbt.createExposeEvent(pageId, "usr_hello_login_button")
        exposeEvent.putAllBusinessInfo(getBaseParams())
        HiUBT.getInstance().track(exposeEvent)

        if (tvLoginProblems?.visibility == View.VISIBLE) {
            exposeEvent = UserLoginUbt.createExposeEvent(pageId, "usr_meet_problem")
            exposeEvent.putAllBusinessInfo(getBaseParams())
            HiUBT.getInstance().track(exposeEvent)
        }

        if (normalLoginImg?.visibility == View.VISIBLE) {
            exposeEvent = UserLoginUbt.createExposeEvent(pageId, "usr_choose_phone")
            exposeEvent.putAllBusinessInfo(getBaseParams())
            HiUBT.getInstance().track(exposeEvent)
        }

        if (alipayImg?.visibility == View.VISIBLE) {
            exposeEvent = UserLoginUbt.createExposeEvent(pageId, "usr_choose_alipay")
            exposeEvent.putAllBusinessInfo(getBaseParams())
            HiUBT.getInstance().track(exposeEvent)
        }
        if (weChatImg?.visibility == View.VISIBLE) {
            exposeEvent = UserLoginUbt.createExposeEvent(pageId, "usr_choose_wechat")
            exposeEvent.putAllBusinessInfo(getBaseParams())
            HiUBT.getInstance().track(exposeEvent)
        }
    }

    private fun initAgreementText() {
        // Falls back to the default link color unless the config sets a non-zero one
        val linkColor = if (moduleInitConfig != null && moduleInitConfig?.protocolLinkColor != 0) {
            moduleInitConfig?.protocolLinkColor!!
        } else {
            R.color.tab_color_text_select
        }
        // agreementTv!! requires onViewCreated to have run; the prefix text uses a gray color and
        // the appended legal hint carries the link color.
        val spannableStringBuilder = SpannableStringUtil.getBuilder("我已阅读并同意").setForegroundColor(ContextCompat.getColor(agreementTv!!.context, R.color.user_color_879099)).append(
            resources.getText(R.string.login_legal_items_hint)
        ).setClickSpan(
            object : CommonClickSpan(context, linkColor) {
                // A tap on the linked span goes to the presenter, which decides what agreement
                // content to show.
                override fun onClick(widget: View) {
                    presenter.onAgreementClick()
                }
            }
        ).create()
        // The custom movement method lets the click span receive taps, and the transparent
        // highlight keeps pressed text from being tinted.
        agreementTv?.apply {
            movementMethod = CustomLinkMovementMethod.getInstance()
            text = spannableStringBuilder
            highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        }
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped before any event is logged or any presenter call is made.
        if (UserDoubleClick.isFastDoubleClick()) return
        when (v) {
            // The change-type, close and protocol branches go straight to the presenter without
            // logging a click event.
            changeLoginTypeTv -> {
                presenter.onChangeLoginTypeClick()
            }
            loginCloseIv -> {
                presenter.onCloseClick()
            }
            weChatImg -> {
                val weChat = UserLoginUbt.createClickEvent(pageId, "usr_choose_wechat")
                weChat.putAllBusinessInfo(params)
                HiUBT.getInstance().track(weChat)
                presenter.onWeChatLoginClick()
            }
            externalLoginBt -> {
                val event = UserLoginUbt.createClickEvent(pageId, "usr_hello_login_button")
                event.putAllBusinessInfo(params)
                HiUBT.getInstance().track(event)
                presenter.onExternalLoginClick()
            }
            alipayImg -> {
                val alipayEvent = UserLoginUbt.createClickEvent(pageId, "usr_choose_alipay")
                alipayEvent.putAllBusinessInfo(params)
                HiUBT.getInstance().track(alipayEvent)
                presenter.onAliPayLoginClick()
            }
            // Toggling the protocol check is left to the presenter, which answers through
            // setProtocolCheckImage and setLoginEnabled.
            protocolRl -> {
                presenter.onProtocolClick()
            }
            tvLoginProblems -> {
                val tvLoginProblems = UserLoginUbt.createClickEvent(pageId, "usr_meet_problem")
                tvLoginProblems.putAllBusinessInfo(params)
                HiUBT.getInstance().track(tvLoginProblems)
                presenter.onLoginProblemsClick()
            }
            normalLoginImg -> {
                val normal = UserLoginUbt.createClickEvent(pageId, "usr_choose_phone")
                normal.putAllBusinessInfo(params)
                HiUBT.getInstance().track(normal)
                presenter.onPhoneLoginClick()
            }
        }
    }

    override fun finish() {
        // mActivity comes from BaseFragment, and the safe call skips finishing when it is null.
        mActivity?.finish()
    }

    /**
     * The two flags have different defaults: with no config, Alipay stays visible because only
     * false hides it, while WeChat is hidden because only true shows it.
     */
    private fun updateThirdPartyVisibility() {

        if (moduleInitConfig?.useAliPayLogin == false) {
            alipayImg?.visibility = View.GONE
        }

        weChatImg?.visibility = if (moduleInitConfig?.useWeChatLogin == true) View.VISIBLE else View.GONE
    }

    override fun setProtocolCheckImage(drawable: Drawable) {
        protocolCheckIv?.setImageDrawable(drawable)
    }

    override fun setLoginEnabled(enable: Boolean) {
        // Only the enabled state of the label changes, and its appearance follows whatever
        // background the config supplied.
        loginTv?.isEnabled = enable
    }

    override fun showLoginProblems(loginProblems: List<ProblemInfo>) {
        activity?.let {
            // Skips the popup when the host activity is finishing or destroyed, because a window
            // cannot be attached to it at that point.
            if (!it.isFinishing && !it.isDestroyed) {
                problemPopHelper.show(it, loginProblems)
            }
        }
    }

    /**
     * Public so the host can close the popup from outside, for example when it leaves this screen.
     */
    fun dismissProblemPop() {
        problemPopHelper.dismiss()
    }
}
