/*
 * Turns the payment component's result callbacks into a single resumption of a suspended
 * coroutine. Both outcomes are delivered as successful results that carry a Resource, so the
 * waiting code never receives an exception from this listener.
 */
package com.cytavel.hitch.flutter.pay

import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.vehicle.aac.Resource

import kotlin.Result

import kotlinx.coroutines.CancellableContinuation

internal class CheckoutListener(val continuation: CancellableContinuation<Resource<PrePaymentOrderInfo>>, private val info: PrePaymentOrderInfo) : AggregateResultListener {

    /**
     * The first callback clears this flag, so a later callback cannot resume the continuation a
     * second time, which would throw.
     */
    private var pending = true

    override fun onFail(code: Int, result: String?) {
        if (continuation.isActive && pending) {
            pending = false
            continuation.resumeWith(Result.success(Resource.newError(null, code, result)))
        }
    }

    override fun onSuccess() {
        if (continuation.isActive && pending) {
            pending = false
            continuation.resumeWith(Result.success(Resource.newSuccess(info)))
        }
    }

}
