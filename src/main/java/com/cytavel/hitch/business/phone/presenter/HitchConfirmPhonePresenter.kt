/*
 * Declares the presenter calls for sending and refreshing an SMS code and the view callbacks that
 * report their results. captcha defaults to null, and a rejected send hands back a SendSmsResult,
 * the type PatternCheckDialog draws its captcha from.
 */
package com.cytavel.hitch.business.phone.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.model.entity.RefreshSmsCodeResult
import com.cytavel.hitch.business.model.model.entity.SendSmsResult

interface HitchConfirmPhonePresenter : BasePresenter {
    fun sendSmsCode(phone: String, captcha: String? = null)

    fun refreshSmsCode(phone: String)

    interface View : ErrorMessageView, LoadingView {
        fun onSmsSent()

        fun onSmsSendRejected(result: SendSmsResult)

        fun onSmsCodeRefreshed(result: RefreshSmsCodeResult)
    }
}
