/*
 * Declares the contract between a phone confirmation screen and its presenter. The presenter sends
 * or refreshes an SMS code for a phone number, and the view receives loading, error and result
 * callbacks.
 */
package com.cytavel.business.hitch.common.phone.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.model.entity.RefreshSmsCodeResult
import com.cytavel.hitch.business.model.model.entity.SendSmsResult
interface HitchConfirmPhonePresenter : BasePresenter {
    interface View : ErrorMessageView, LoadingView {
        fun showRefreshResult(result: RefreshSmsCodeResult)

        fun showSendResult(result: SendSmsResult)

        fun onSmsSent()
    }
    fun sendSmsCode(phone: String, captcha: String? = null)
    fun refreshSmsCode(phone: String)
}
