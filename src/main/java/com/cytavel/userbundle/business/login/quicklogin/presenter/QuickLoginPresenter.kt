/*
 * Defines the contract between a quick-login screen and its presenter. The presenter receives user
 * actions, context, arguments and back or close events, and answers by driving the nested View.
 * The View can show errors, loading and messages, set the agreement checkbox icon, enable login,
 * list login problems and close itself. The interface does not fix the order of calls.
 */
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

interface QuickLoginPresenter : BasePresenter {

    /**
     * Besides its own methods, an implementation must also satisfy the ILoginCheck.View contract
     * along with the shared error, loading and message views.
     */
    interface View : ErrorMessageView, LoadingView, MessageView, ILoginCheck.View {
        fun setProtocolCheckIcon(drawable: Drawable)

        fun setLoginEnabled(isEnable: Boolean)

        fun showLoginProblems(loginProblems:List<ProblemInfo>)

        fun finish()
    }

    fun getAgreementName(platformType: String): String

    /**
     * Both arguments are nullable, so implementations must handle a missing phone number or
     * carrier type themselves.
     */
    fun quickLogin(phoneNum: String?, platformType: String?)

    fun openAgreement(platformType: String)

    fun onProtocolClick()

    fun onLoginProblemsClick()

    fun attachContext(context: Context?)

    fun onAliLoginClick()

    fun onCloseClick()

    fun onChangeLoginType()

    fun onWeChatLoginClick()

    fun release()

    fun openUserAgreement()

    fun onArgumentsReceived(bundle: Bundle)

    fun onBackPressed()

}
