/*
 * Routes a prepayment result by freePayStatus and collects the chosen flow into the caller's
 * collector, suspending until that flow completes. Status 2 emits the info directly with a success
 * point. Status -1 tracks a failure, shows an error and falls back to vm.checkout; any other value
 * does the same silently. Status 1 polls vm.checkFreePay and hands each result to
 * FreePayResultHandler.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hiubt.event.BasePointUbtEvent
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

/**
 * 按免密支付状态处理后续的支付流
 */
internal class FreePayStatusHandler(
    private val activity: HitchOrderDetailPassengerConfirmActivity
) {

    @ExperimentalCoroutinesApi
    suspend operator fun invoke(collector: FlowCollector<Any?>, prePaymentOrderInfo: PrePaymentOrderInfo) {
        with(activity) {
            when (prePaymentOrderInfo.freePayStatus) {
                -1 -> {
                    HitchUbt.trackBasePoint(
                        BasePointUbtEvent(
                            "pay_free_pay_failed",
                            "hitch"
                        )
                    )
                    // Loading is hidden before the error shows, so the dialog does not cover the
                    // message.
                    hideLoading()
                    showError(getString(R.string.hitch_free_pay_failed))
                    vm.checkout(this, prePaymentOrderInfo).collect(collector)
                }
                // No hideLoading here; FreePayResultHandler hides it once each check result
                // arrives.
                1 -> {
                    // flatMapLatest cancels the previous inner flow when checkFreePay emits again,
                    // so only the newest result reaches the collector.
                    vm.checkFreePay().flatMapLatest {
                        FreePayResultHandler(this@with).handle(it)
                    }.collect(collector)
                }
                2 -> {
                    HitchUbt.trackBasePoint(
                        BasePointUbtEvent(
                            "pay_free_pay_success",
                            "hitch"
                        )
                    )
                    hideLoading()
                    flowOf(prePaymentOrderInfo).collect(collector)
                }
                else -> {
                    hideLoading()
                    vm.checkout(this, prePaymentOrderInfo)
                        .collect(collector)
                }
            }
        }
    }
}
