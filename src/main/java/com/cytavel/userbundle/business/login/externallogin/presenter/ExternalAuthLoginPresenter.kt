/*
 * Declares the contract between the external-auth login screen and its presenter. The presenter
 * receives the screen's clicks, context attachment, state restore and view teardown. It drives the
 * View back through error, loading and message display, the login-problems list, the login
 * button's enabled state, the protocol check image and finish.
 */
package com.cytavel.userbundle.business.login.externallogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck

interface ExternalAuthLoginPresenter: BasePresenter {

    fun onAgreementClick()

    fun onChangeLoginTypeClick()

    fun onCloseClick()

    fun onContextAttached(context: Context?)

    fun onWeChatLoginClick()

    fun onAliPayLoginClick()

    fun onLoginProblemsClick()

    fun onProtocolClick()

    fun onDestroyView()

    fun onExternalLoginClick()

    fun onRestoreState(saveInstanceState: Bundle)

    fun onPhoneLoginClick()

    /**
     * Besides its own calls, the View inherits the members of the three common views and of
     * ILoginCheck.View.
     */
    interface View: ErrorMessageView, LoadingView, MessageView, ILoginCheck.View {

        fun showLoginProblems(loginProblems: List<ProblemInfo>)

        fun setLoginEnabled(isEnable: Boolean)

        fun setProtocolCheckImage(drawable: Drawable)

        fun finish()

    }
}
