/*
 * Implements the phone confirmation presenter by calling HitchCommonRepo in the presenter's
 * coroutine scope and passing the results back to the view. Each request shows loading first and
 * hides it once the repo returns.
 */
package com.cytavel.business.hitch.common.phone.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import kotlinx.coroutines.launch

class HitchConfirmPhonePresenterImpl(
    context: Context,
    val view: HitchConfirmPhonePresenter.View
) : AbstractMustLoginPresenter(context, view), HitchConfirmPhonePresenter {

    override fun sendSmsCode(phone: String, captcha: String?) {
        view.showLoading()
        coroutine.launch {
            HitchCommonRepo.sendSmsCode(phone, captcha, this@HitchConfirmPhonePresenterImpl).also {
                view.hideLoading()
                // A failed call or a null body leads to no view callback beyond hiding the loading
                // indicator.
                if (it.isSuccess) {
                    it.data?.also {
                        // An ok result only triggers onSmsSent; any other result goes whole to
                        // showSendResult.
                        if (it.ok) {
                            view.onSmsSent()
                        } else {
                            view.showSendResult(it)
                        }
                    }
                }
            }
        }
    }

    override fun refreshSmsCode(phone: String) {
        view.showLoading()
        coroutine.launch {
            HitchCommonRepo.refreshSmsCode(phone, this@HitchConfirmPhonePresenterImpl).also {
                view.hideLoading()
                if (it.isSuccess) {
                    it.data?.also {
                        view.showRefreshResult(it)
                    }
                }
            }
        }
    }
}
