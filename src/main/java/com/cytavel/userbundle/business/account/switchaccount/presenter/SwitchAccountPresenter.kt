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
    interface View : ErrorMessageView, LoadingView, MessageView, LoadingMessageView, ILoginCheck.View

    fun startLogin()

    /**
     * Nullable: a missing entry is treated like an expired login.
     */
    fun checkLogin(loginInfo: LoginInfo?)

    fun openManageAccount()

}
