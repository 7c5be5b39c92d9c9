/*
 * Declares the calls for sending, resending and refreshing an SMS code and checking an entered
 * code, plus the view callbacks. Unlike HitchConfirmPhonePresenter, it does not extend
 * BasePresenter. sendSmsCode requires a captcha, while reSendSmsCode lets it default to null.
 */
package com.cytavel.hitch.business.phone.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.hitch.business.model.model.entity.RefreshSmsCodeResult
import com.cytavel.hitch.business.model.model.entity.SendSmsResult

interface HitchVerificationCodePresenter {
    fun sendSmsCode(phone: String, captcha: String)

    fun reSendSmsCode(phone: String, captcha: String? = null)

    fun refreshSmsCode(phone: String)

    /** Checks the code the user typed for the phone. */
    fun onCodeInputFinished(phone: String, code: String)

    interface View : BaseView, ErrorMessageView, LoadingView {
        fun setResendEnabled(enabled: Boolean)

        fun onSmsSent()

        fun onSmsSendRejected(result: SendSmsResult)

        fun onSmsCodeRefreshed(result: RefreshSmsCodeResult)
    }
}
