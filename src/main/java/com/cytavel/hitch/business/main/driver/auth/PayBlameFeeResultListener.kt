/*
 * Payment result callback that defers UI work until the fragment is resumed. On failure it shows
 * the returned message or a fallback, and on success it shows a message and refreshes the view
 * model.
 */
package com.cytavel.hitch.business.main.driver.auth

import androidx.lifecycle.lifecycleScope

import com.cytavel.allpay.paycomponent.listener.AggregateResultListener

class PayBlameFeeResultListener internal constructor(private val fragment: HitchDriverAuthSuccessFragmentV1)
	: AggregateResultListener {

	override fun onFail(code: Int, result: String?) {
		fragment.lifecycleScope.launchWhenResumed {
			fragment.showMessage(result ?: "支付失败")
		}
	}

	override fun onSuccess() {
		fragment.lifecycleScope.launchWhenResumed {
			fragment.showMessage("支付成功")
			fragment.mHitchDriverAuthSuccessVM.refresh()
		}
	}
}
