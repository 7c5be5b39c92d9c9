/*
 * Drives the SMS verification screen: each action shows the view's loading state, calls
 * HitchCommonRepo inside a coroutine, then hides loading and reports back through the view.
 * refreshSmsCode hands the new data to onSmsCodeRefreshed. Sending and resending share one path
 * that reports only a rejected send. onCodeInputFinished verifies the code and, on success, posts
 * a VerificationCodeEvent and closes the screen with RESULT_OK.
 */
package com.cytavel.hitch.business.phone.presenter

import android.app.Activity
import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.event.VerificationCodeEvent
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.launch

class HitchVerificationCodePresenterImpl constructor(context: Context, view: HitchVerificationCodePresenter.View) : AbstractMustLoginPresenter(context, view), HitchVerificationCodePresenter {

    var view: HitchVerificationCodePresenter.View = view

    override fun refreshSmsCode(phone: String) {
        view.showLoading()
        coroutine.launch {

            val response = HitchCommonRepo.refreshSmsCode(phone, this@HitchVerificationCodePresenterImpl)
            view.hideLoading()

            if (response.isSuccess()) {
                // A successful response with null data produces no callback.
                response.data?.let {
                    view.onSmsCodeRefreshed(it)
                }
            }
        }
    }

    /**
     * The first send goes through the resend path; the non-null captcha just widens to String?.
     */
    override fun sendSmsCode(phone: String, captcha: String) = reSendSmsCode(phone, captcha)

    override fun reSendSmsCode(phone: String, captcha: String?) {
        view.showLoading()
        coroutine.launch {
            val response = HitchCommonRepo.sendSmsCode(phone, captcha, this@HitchVerificationCodePresenterImpl)
            if (response.isSuccess()) {
                response.data?.run {
                    // Only a successful response whose data has ok false reaches
                    // onSmsSendRejected; a failed response reports nothing here.
                    if (!ok) view.onSmsSendRejected(this)
                }
            }
            // Unlike the other two calls, loading is hidden only after the result has been
            // handled.
            view.hideLoading()
        }
    }

    override fun onCodeInputFinished(phone: String, code: String) {
        view.showLoading()
        coroutine.launch {

            val response = HitchCommonRepo.verifySmsCode(phone, code, this@HitchVerificationCodePresenterImpl)
            view.hideLoading()
            view.setResendEnabled(response.isSuccess())
            if (response.isSuccess()) {
                // Success posts the event, shows the message through showError, sets RESULT_OK and
                // finishes, in that order.
                EventBus.getDefault().post(VerificationCodeEvent())
                view.showError("手机号验证成功")
                view.setResult(Activity.RESULT_OK)
                view.finish()
            } else if (response.isApiFailed()) {
                view.onSmsSent()
            }
        }
    }
}
