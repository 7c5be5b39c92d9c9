/*
 * Contract between a preference-login screen and its presenter. The screen asks the presenter to
 * change login type, optionally passing a LoginStrategy. The presenter reports problems, an icon,
 * errors, loading and messages through the nested View.
 */
package com.cytavel.userbundle.business.login.preferencelogin.presenter

import android.graphics.drawable.Drawable

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

interface PreferenceLoginPresenterI : BasePresenter {
    // 修改登录方式
    fun onChangeLoginType(loginStrategy: LoginStrategy? = null)

    /**
     * Unlike the normal-login View, this takes a MutableList of problems and has no captcha
     * callbacks.
     */
    interface View : ErrorMessageView, LoadingView, MessageView, ILoginCheck.View {

        /**
         * 展示登录问题
         */
        fun showLoginProblems(loginProblems: MutableList<ProblemInfo>)

        /**
         * 展示登录头像
         */
        fun showLoginIcon(drawable: Drawable)
    }
}
