/*
 * Declares the contract for a verification-code screen. The presenter resends or refreshes an SMS
 * code and checks a typed code for a phone number. The view shows loading, errors, results, an
 * empty-code prompt and the verification outcome, and can set an activity result.
 */
package com.cytavel.business.hitch.common.phone.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.hitch.business.model.model.entity.RefreshSmsCodeResult
import com.cytavel.hitch.business.model.model.entity.SendSmsResult
interface HitchVerificationCodePresenter {
    interface View : BaseView , ErrorMessageView , LoadingView {
        fun showRefreshResult(result: RefreshSmsCodeResult)

        fun showSendResult(result: SendSmsResult)

        fun showCodeEmpty()

        override fun setResult(resultCode: Int)

        override fun setResult(resultCode: Int, data: Intent?)

        fun onVerificationResult(verificate: Boolean)
    }
    fun reSendSmsCode(phone: String, captcha: String? = null)
    fun refreshSmsCode(phone: String)
    fun verifySmsCode(phone: String, code: String)
}
