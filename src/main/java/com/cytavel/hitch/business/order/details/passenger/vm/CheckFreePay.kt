/*
 * Decides whether a failed step should be retried, and emits the attached PrePaymentOrderInfo once
 * retries run out.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<PrePaymentOrderInfo>.checkFreePay(e: Throwable, attempt: Long): Boolean {
	if (e is HitchOrderDetailPassengerViewModel.BusinessException && e.code == 1) {
		if (attempt >= 3L) {
			(e.data as? PrePaymentOrderInfo)?.let { prePaymentOrderInfo ->
				emit(prePaymentOrderInfo)
			}
		}
		// Only a BusinessException with code 1 is retried. Attempts 0 to 2 return true. From
		// attempt 3 on, the data is emitted if it is a PrePaymentOrderInfo, and false ends the
		// retries.
		return attempt < 3L
	} else {
		return false
	}
}
