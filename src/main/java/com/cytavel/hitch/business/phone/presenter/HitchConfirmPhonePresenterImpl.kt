/*
 * Runs each SMS request in a coroutine from the base presenter and reports back through pageView.
 * Each call shows loading first and hides it once the repository returns. Only a successful result
 * with non-null data reaches a result callback; otherwise the view gets nothing beyond
 * hideLoading.
 */
package com.cytavel.hitch.business.phone.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import kotlinx.coroutines.launch

class HitchConfirmPhonePresenterImpl(context: Context, view: HitchConfirmPhonePresenter.View) : AbstractMustLoginPresenter(context, view),
    HitchConfirmPhonePresenter {
    /**
     * Starts as the constructor's view; being a public var, it can be reassigned, and later
     * callbacks then go to the new value.
     */
    var pageView: HitchConfirmPhonePresenter.View = view

    override fun sendSmsCode(phone: String, captcha: String?) {
        pageView.showLoading()
        coroutine.launch {
            val repoResult = HitchCommonRepo.sendSmsCode(phone, captcha, this@HitchConfirmPhonePresenterImpl)
            pageView.hideLoading()
            if (repoResult.isSuccess) {
                val result = repoResult.data
                if (result != null) {
                    // ok picks the branch: true reports the send, and false passes the whole
                    // result, captcha data included, to the view.
                    if (result.ok) {
                        pageView.onSmsSent()
                    } else {
                        pageView.onSmsSendRejected(result)
                    }
                }
            }
        }
    }

    override fun refreshSmsCode(phone: String) {
        pageView.showLoading()
        coroutine.launch {
            val repoResult = HitchCommonRepo.refreshSmsCode(phone, this@HitchConfirmPhonePresenterImpl)
            pageView.hideLoading()
            if (repoResult.isSuccess) {
                val result = repoResult.data
                if (result != null) {
                    pageView.onSmsCodeRefreshed(result)
                }
            }
        }
    }

}
