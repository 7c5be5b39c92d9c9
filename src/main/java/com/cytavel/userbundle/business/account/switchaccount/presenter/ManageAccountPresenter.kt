/*
 * Declares the contract for the account-management screen. Its view combines the shared error,
 * loading, message and loading-message roles, and the presenter offers one operation that takes a
 * nullable login entry.
 */
package com.cytavel.userbundle.business.account.switchaccount.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

interface ManageAccountPresenter : BasePresenter {

    interface View : ErrorMessageView, LoadingView, MessageView, LoadingMessageView

    fun saveLoginInfo(loginInfo: LoginInfo?)
}
