package com.cytavel.userbundle.business.account.switchaccount.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

/**
 * Presenter contract for choosing a saved account or adding a new one.
 */
interface SwitchAccountPresenter : BasePresenter {

    /**
     * Also acts as the login-check view, so login results can be shown on this screen.
     */
    interface View : ErrorMessageView, LoadingView, MessageView, LoadingMessageView, ILoginCheck.View {
        /** Told once the login screen for another account is opened. */
        fun onAddAccountRequested()
    }

    fun startLogin()

    /** The add-account entry: opens login marked as an account switch. */
    fun onAddAccountRequested()

    /**
     * Nullable: a missing entry is treated like an expired login.
     */
    fun checkLogin(loginInfo: LoginInfo?)

    fun openManageAccount()

}
