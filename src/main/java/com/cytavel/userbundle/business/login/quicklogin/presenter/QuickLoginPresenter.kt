package com.cytavel.userbundle.business.login.quicklogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck

/**
 * Contract between the quick-login screen and its presenter. The View adds the platform logo, the
 * login button state and the login-problem list on top of the shared error, loading, message and
 * login-check views.
 */
interface QuickLoginPresenter : BasePresenter {

    interface View : ErrorMessageView, LoadingView, MessageView, ILoginCheck.View {
        fun showPlatformLogo(drawable: Drawable)

        fun setLoginEnabled(isEnable: Boolean)

        fun showLoginProblems(loginProblems:List<ProblemInfo>)
    }

    fun getProtocolText(platformType: String): String

    /**
     * Both arguments are nullable, so implementations must cope with a missing phone number or
     * platform type.
     */
    fun quickLogin(phoneNum: String?, platformType: String?)

    fun onPlatformClick(platformType: String)

    fun onLoginClick()

    fun onAgreeClick()

    fun showProtocolDialog(context: Context?)

    fun onLoginSuccess()

    fun onLoginFailed()

    override fun onResume()

    fun onViewCreated()

    fun onDestroyView()

    fun onShowProtocol()

    fun initArguments(bundle: Bundle)

    fun onBackPressed()

}
