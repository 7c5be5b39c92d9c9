/*
 * Bridges the payment SDK's callbacks to a suspended coroutine. Success resumes it with the stored
 * PrePaymentOrderInfo, and failure resumes it with a BusinessException carrying the code and
 * message. Each callback logs a tracking event first.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hiubt.event.BasePointUbtEvent
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CheckoutResultListener internal constructor(
	private val continuation: CancellableContinuation<PrePaymentOrderInfo>,
	private val info: PrePaymentOrderInfo
) : AggregateResultListener {

	/**
	 * Cleared on the first resume so that a second callback cannot resume the continuation again.
	 */
	private var isPending: Boolean = true

	override fun onFail(code: Int, result: String?) {
		HitchUbt.trackBasePoint(
			BasePointUbtEvent("pay_call_bridge_failed", "hitch").apply {
				putParam("code", code.toString())
			}
		)
		if (continuation.isActive && isPending) {
			isPending = false
			// A null result becomes an empty message.
			continuation.resumeWithException(HitchOrderDetailPassengerViewModel.BusinessException(code, result ?: ""))
		}
	}

	override fun onSuccess() {
		HitchUbt.trackBasePoint(
			BasePointUbtEvent("pay_call_bridge_success", "hitch")
		)
		if (continuation.isActive && isPending) {
			isPending = false
			continuation.resume(info)
		}
	}
}
