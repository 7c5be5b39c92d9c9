/*
 * Declares the contract between the change-mobile login screen and its presenter. The view must
 * show messages, errors and loading states, take part in the login check and the captcha flow,
 * show plain text and refresh itself.
 */
package com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.captcha.ICaptcha
import com.cytavel.userbundle.business.login.check.ILoginCheck

interface LoginChangeMobilePresenter: BasePresenter {
    interface View : MessageView, ErrorMessageView, LoadingMessageView, LoadingView, ILoginCheck.View, ICaptcha.View {
        fun showText(msg: String)

        fun refreshView()
    }
}
