/*
 * Runs the one-tap phone-number login screen: it fills in the views, forwards every tap to a
 * QuickLoginPresenter, and lets the presenter drive the screen back through the View callbacks
 * (enabling login, swapping the protocol tick, showing the login-problems popup, finishing the
 * activity). The order follows the fragment lifecycle: onAttach hands the context to the
 * presenter, onViewCreated runs setupViews, onFragmentShow passes the arguments on, and
 * onDestroyView releases the presenter. setupViews reads the module config, may prefetch the phone
 * number, shows the number saved in shared preferences and builds the agreement text. operatorType
 * is filled while building the agreement text and is read again on the login click and by the
 * agreement link.
 */
package com.cytavel.userbundle.business.login.quicklogin

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ListView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.cytavel.allpay.utils.SpannableString.CommonClickSpan
import com.cytavel.allpay.utils.SpannableString.CustomLinkMovementMethod
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.sdkInitComplete.SdkinitCompleteImp
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.LoginProblemListAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.quicklogin.presenter.IUpdateSecurityPhoneComplete
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginPresenter
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginPresenterImpl
import com.cytavel.userbundle.business.login.utils.UserDoubleClick
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserGreyUtils
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import kotlinx.android.synthetic.main.login_problem_list_pop.view.*
import kotlinx.android.synthetic.main.user_view_quick_login_type.*

class QuickLoginFragment : BaseFragment(), View.OnClickListener, QuickLoginPresenter.View {

    // The presenter is built on first use with requireContext(). Its first use is in onAttach
    // after super.onAttach, so a context is already there.
    private val presenter: QuickLoginPresenter by lazy {
        QuickLoginPresenterImpl(requireContext(), this)
    }

    // Works with UserDoubleClick in onClick: a tap only reaches the presenter if neither check
    // rejects it.
    private val doubleTapCheck = DoubleTapCheck()

    // Stays null when MobTechAuthUtil gives no operator type. In that case the agreement text is
    // not built, and login is still called with null.
    private var operatorType: String? = null
    // Left null when UserModuleConfigInstance has no config. The "== false" checks below are then
    // false, so the problems link and the Alipay row stay visible.
    private var config: UserModuleInitConfig? = null


    override fun getContentViewId(): Int {
        return R.layout.user_view_quick_login_type
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenter)

    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.attachContext(context)
    }

    private fun setupViews() {
        login_normal_iv.visibility = View.GONE
        login_ali_iv.visibility = View.VISIBLE
        // The WeChat exposure event is sent only in the branch that makes the icon visible.
        val isWeChatLoginVisible = UserGreyUtils.isInGreyVersion(context, "", "", "")
        login_we_chat_iv.visibility = if (isWeChatLoginVisible) {
            //曝光
            UserLoginUbt.userModuleExpose(
                context,
                pageId = "component_default_page",
                moduleId = "usr_wechat_login",
                contentId = "usr_wechat_login"
            )
            View.VISIBLE
        } else {
            View.GONE
        }
        loginTv.text = resources.getText(R.string.login_quick_login_submit)
        loginTv.setOnClickListener(this)
        changeLoginTypeTv.setOnClickListener(this)
        loginCloseIv?.setOnClickListener(this)
        login_ali_iv.setOnClickListener(this)
        protocolRl.setOnClickListener(this)
        login_we_chat_iv.setOnClickListener(this)

        config = UserModuleConfigInstance.getConfig()

        // Hides the problems link only when a config exists and its flag is false.
        if (config?.useLoginProblemView == false) {
            tv_login_problems?.visibility = View.GONE
        }
        // If the config is null or the flag is not false, the Alipay row stays and its exposure
        // event is logged.
        if (config?.useAliPayLogin == false) {
            moreTypeLl?.visibility = View.GONE
        } else {
            UserLoginUbt.userModuleExpose(
                context,
                pageId = "usr_onecheck",
                moduleId = "usr_click_alipay",
                contentId = "usr_click_alipay"
            )
        }
        tv_login_problems?.setOnClickListener(this)
        // The number is prefetched only after the SDK reports init complete. Otherwise the number
        // comes only from the stored preference at the end of this method.
        if (SdkinitCompleteImp.getInitComplete()) {
            //开始预取
            UserLoginUbt.userModuleExpose(
                context,
                pageId = "usr_onecheck",
                moduleId = "usr_Prefetch_number",
                contentId = "usr_Prefetch_number"
            )
            // Both results are logged under the same module id, with loginResult "false" or
            // "true". Only success touches the view.
            UserQuickLoginManager.prefetchPhoneNumber(context, object : IUpdateSecurityPhoneComplete {
                override fun onFailure(code: String?, msg: String?) {
                    UserLoginUbt.userResultExpose(
                        context,
                        loginResult = "false",
                        failureReasonCode = code,
                        failureReason = msg,
                        pageId = "usr_onecheck",
                        moduleId = "usr_Prefetch_result",
                        contentId = "usr_Prefetch_result"
                    )
                }

                override fun onSuccess() {
                    UserLoginUbt.userResultExpose(
                        context,
                        loginResult = "true",
                        pageId = "usr_onecheck",
                        moduleId = "usr_Prefetch_result",
                        contentId = "usr_Prefetch_result"
                    )
                    // The callback can arrive after the fragment is detached. The context check
                    // skips the preference read and view update in that case.
                    context?.run {
                        // Re-reads the same preference key used below, where the prefetch result
                        // is expected to be stored, and updates the text only if it differs.
                        val phone = SPHandle.getInstance(context, "sp_user_login_quick_login")
                            .getString("user_login_quick_login_phone")
                        if (quickLoginPhoneTv?.text != phone) {
                            quickLoginPhoneTv?.text = phone
                        }
                    }
                }
            })
        }
        // Shows whatever number was stored before, straight away. A later successful prefetch can
        // replace it.
        quickLoginPhoneTv.text = SPHandle.getInstance(context, "sp_user_login_quick_login")
            .getString("user_login_quick_login_phone")
        setupAgreementText()
        UserLoginUbt.userModuleExpose(
            context,
            pageId = "usr_onecheck",
            moduleId = "usr_Switch_numbers",
            contentId = "usr_Switch_numbers"
        )
        //快速登录无感-曝光
        UserLoginUbt.userModuleExpose(
            context,
            pageId = "usr_onecheck",
            moduleId = "usr_One_click_login",
            contentId = "usr_One_click_login"
        )
    }

    // Builds the agreement line in display order: grey lead text, the clickable operator agreement
    // name, the clickable legal-items text, then grey closing text. The whole build is skipped
    // when operatorType is null, and agreementTv keeps its layout text.
    private fun setupAgreementText() {

        operatorType = MobTechAuthUtil.getQuickLoginPlatformOperatorType(agreementTv.context)

        operatorType?.run {
            val builder = SpannableStringUtil.getBuilder(
                resources.getText(R.string.login_quick_login_agreement_first_text)
            )
                .setForegroundColor(
                    ContextCompat.getColor(
                        agreementTv.context,
                        R.color.user_color_879099
                    )
                )
                .append(presenter.getAgreementName(operatorType!!))
                .setClickSpan(
                    object :
                        CommonClickSpan(context, R.color.tab_color_text_select) {
                        // Opens the operator's own agreement for the operator type found above.
                        override fun onClick(widget: View) {
                            presenter.openAgreement(
                                operatorType!!
                            )
                        }
                    })
                .append(resources.getText(R.string.login_legal_items_hint))
                .setClickSpan(
                    object : CommonClickSpan(context, R.color.tab_color_text_select) {
                        override fun onClick(widget: View) {
                            // Opens the app's user agreement. This does not depend on the
                            // operator.
                            presenter.openUserAgreement()
                        }

                    })
                .append(resources.getText(R.string.login_quick_login_agreement_end_text))
                .setForegroundColor(
                    ContextCompat.getColor(
                        agreementTv.context,
                        R.color.user_color_879099
                    )
                )
                .create()
            // The movement method passes touches on the text to the click spans. The transparent
            // highlight stops a coloured block from showing on the tapped span.
            agreementTv?.run {
                //设置TextView的点击事件
                movementMethod =
                    CustomLinkMovementMethod.getInstance()
                //设置TextView的文本
                text = builder
                highlightColor = ContextCompat.getColor(
                    agreementTv.context,
                    android.R.color.transparent
                )
            }
        }
    }

    // Views are matched by identity against the synthetic view properties. Clicks from any other
    // view fall to the empty else branch.
    override fun onClick(v: View?) {

        if (!doubleTapCheck.isNotDoubleTap()) return
        if (UserDoubleClick.isFastDoubleClick()) return
        when (v) {
            changeLoginTypeTv -> {
                presenter.onChangeLoginType()
            }
            loginCloseIv -> {
                presenter.onCloseClick()
            }
            login_we_chat_iv -> {
                presenter.onWeChatLoginClick()
            }
            loginTv -> {
                // Sends the number exactly as it appears on screen, either the stored value or the
                // prefetched one, along with the possibly null operator type.
                presenter.quickLogin(quickLoginPhoneTv.text.toString(), operatorType)
            }
            login_ali_iv -> {
                presenter.onAliLoginClick()
            }
            protocolRl -> {
                presenter.onProtocolClick()
            }
            tv_login_problems -> {
                presenter.onLoginProblemsClick()
            }
            else -> {
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews runs here rather than in initView because the synthetic view lookups need the
        // created view.
        setupViews()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Runs on every show. A missing "isBackIconVisible" key reads as false, so the back icon
        // is hidden unless the caller asks for it.
        arguments?.let {
            setBackIconVisible(it.getBoolean("isBackIconVisible"))
            presenter.onArgumentsReceived(it)
        }
        // 页面浏览事件
        UserLoginUbt.onUserPageViewEvent(
            context,
            page = "usr_onecheck"
        )
    }

    fun doNothing() {
    }

    // The lazy presenter stays the same instance after release. Nothing here creates a new one if
    // the view is created again.
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.release()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // 页面浏览事件: onUserPageViewOutEvent
        UserLoginUbt.onUserPageViewOutEvent(
            context,
            page = "usr_onecheck"
        )
    }

    /**
     * 设置返回按钮是否显示
     */
    private fun setBackIconVisible(visible: Boolean?) {
        // A null leaves the current visibility alone. The call in onFragmentShow always passes a
        // non-null value.
        if (visible != null) {
            loginBackIv?.visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun setLoginEnabled(enabled: Boolean) {
        // Called by the presenter, for example as the protocol agreement state changes.
        loginTv.isEnabled = enabled
    }

    //根据是否同意协议设置协议是否打钩
    override fun setProtocolCheckIcon(drawable: Drawable) {
        // The presenter chooses the drawable. The view may be absent from the layout, so it is
        // null-checked.
        protocolCheckIv?.setImageDrawable(drawable)
    }

    override fun showLoginProblems(loginProblems: List<ProblemInfo>) {
        // Inflated with no parent because the popup window holds it, not the fragment's view tree.
        val popView = LayoutInflater.from(context).inflate(R.layout.login_problem_list_pop, null)
        // The adapter is null if the fragment has no context, and the list is then shown empty.
        val loginProblemListAdapter = context?.let {
            LoginProblemListAdapter(it, loginProblems)
        }
        popView.findViewById<ListView>(R.id.problem_lv).adapter = loginProblemListAdapter
        // Focusable and outside-touchable settings let a tap outside close the popup. Every way of
        // dismissing it runs the listener, which brings the window alpha back to 1.0.
        val popWindow = EasyBikePopWindow.PopupWindowBuilder(context)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setView(popView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setOnDismissListener { setWindowAlpha(1.0f) }
            .create()
        popView.cancel_image.setOnClickListener { popWindow.dismiss() }
        popWindow.showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
        // Dims the activity to 0.6 while the popup is open.
        setWindowAlpha(0.6F)
    }

    override fun finish() {
        mActivity?.finish()
    }

    private fun setWindowAlpha(alpha: Float) {
        // Reads, changes and reassigns the window attributes, because setting the field alone does
        // not update the window. FLAG_DIM_BEHIND is added on every call and is never cleared here.
        val layoutp = mActivity.window.attributes
        layoutp.alpha = alpha
        mActivity.window.attributes = layoutp
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }
}
