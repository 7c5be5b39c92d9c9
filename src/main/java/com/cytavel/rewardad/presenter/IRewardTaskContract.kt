/*
 * Splits a reward task into a view and a presenter. The view receives load failures, toasts,
 * verification results and ad events. The presenter loads a SessionResult and releases.
 */
package com.cytavel.rewardad.presenter

interface IRewardTaskContract {
    interface IRewardTaskView {
        fun onLoadFailed(code: Int, message: String?)
        fun showToast(message: String?)
        fun onVerifyResult(success: Boolean, code: Int, message: String?)
        fun onAdShown()
        fun onAdClicked()
        fun onAdClosed()
    }

    interface IRewardTaskPresenter {
        fun load(sessionResult: SessionResult)
        fun release()
    }
}
