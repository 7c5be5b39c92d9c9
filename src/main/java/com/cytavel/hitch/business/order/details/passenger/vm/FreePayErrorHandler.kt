package com.cytavel.hitch.business.order.details.passenger.vm

import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import kotlinx.coroutines.flow.FlowCollector

// The error is swallowed; nothing is emitted.
suspend fun FlowCollector<PrePaymentOrderInfo>.onFreePayError(e: Throwable) {
}
