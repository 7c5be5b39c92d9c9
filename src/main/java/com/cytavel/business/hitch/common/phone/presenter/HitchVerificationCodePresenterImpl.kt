/*
 * Runs the SMS phone-verification screen. Each action shows loading, calls HitchCommonRepo inside
 * the inherited coroutine scope, and then reports back to the view. Refresh and resend pass data
 * on only when the call succeeds with a non-null payload. A successful verification posts a
 * VerificationCodeEvent, sets RESULT_OK and closes the screen.
 */
package com.cytavel.business.hitch.common.phone.presenter

import android.app.Activity
import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.event.VerificationCodeEvent
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.launch

class HitchVerificationCodePresenterImpl(context: Context, val view: HitchVerificationCodePresenter.View) :
    AbstractMustLoginPresenter(context, view), HitchVerificationCodePresenter {

    override fun refreshSmsCode(phone: String) {
        view.showLoading()
        coroutine.launch {
            val result = HitchCommonRepo.refreshSmsCode(phone, this@HitchVerificationCodePresenterImpl)
            view.hideLoading()
            if (result.isSuccess) {
                result.data?.apply {
                    view.showRefreshResult(this)
                }
            }
        }
    }

    override fun reSendSmsCode(phone: String, captcha: String?) {
        view.showLoading()
        coroutine.launch {
            val result = HitchCommonRepo.sendSmsCode(phone, captcha, this@HitchVerificationCodePresenterImpl)
            if (result.isSuccess) {
                result.data?.apply {
                    // The send result is shown only when the payload's ok is false, so a
                    // successful resend changes nothing besides hiding the loading indicator.
                    if (!ok) {
                        view.showSendResult(this)
                    }
                }
            }
            // Unlike the other two actions, loading is hidden here only after the result has been
            // handled.
            view.hideLoading()
        }

    }

    override fun verifySmsCode(phone: String, code: String) {
        view.showLoading()
        coroutine.launch {
            val result = HitchCommonRepo.verifySmsCode(phone, code, this@HitchVerificationCodePresenterImpl)
            view.hideLoading()
            view.onVerificationResult(result.isSuccess)
            if (result.isSuccess) {
                EventBus.getDefault().post(VerificationCodeEvent(false))
                view.showError("手机号验证成功")
                view.setResult(Activity.RESULT_OK)
                view.finish()
            } else if (result.isApiFailed) {
                view.showCodeEmpty()
            }
        }

    }

}
