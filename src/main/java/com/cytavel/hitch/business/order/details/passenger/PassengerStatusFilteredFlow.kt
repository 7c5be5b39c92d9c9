/*
 * Wraps a flow of views and forwards each one only when the card's current passenger order status
 * allows it. The status is re-read at every emission, not once at collection. Status 40 always
 * passes, and statuses other than 30 and 40 are dropped. Status 30 passes unless the order is a
 * package or pool pickup without a usable boarding countdown. In that case the wait-for-driver
 * dialog is shown and the view is dropped.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PassengerStatusFilteredFlow(
    private val flow: Flow<View>,
    private val card: OrderDetailMainCard
) : Flow<View> {

    override suspend fun collect(collector: FlowCollector<View>) {
        flow.collect(object : FlowCollector<View> {

            override suspend fun emit(value: View) {
                val filter = when (card.passengerViewModel.passengerOrderStatusValue) {
                    30 -> {
                        val isPoolPickupOrder = card.passengerViewModel.passengerOrderDetailValue?.validPackageOrder == true
                                || card.passengerViewModel.passengerOrderDetailValue?.poolFlowPage == true
                        // 拼车接送单的上车提示倒计时为空或为负时，弹窗提示且不再向下游发射
                        val needPrompt = isPoolPickupOrder
                                && (card.passengerViewModel.passengerOrderDetailValue?.promptPaxOnBoardingCD == null
                                || (card.passengerViewModel.passengerOrderDetailValue?.promptPaxOnBoardingCD ?: -1) < 0)

                        // For example, poolFlowPage true with promptPaxOnBoardingCD -5 shows the
                        // dialog and drops the view; with 0 the view is emitted.
                        if (needPrompt) {
                            card.showWaitDriverArrivedStartPlaceDialog()
                        }
                        !needPrompt
                    }
                    40 -> true
                    else -> false
                }
                if (filter) {
                    collector.emit(value)
                }
            }
        })
    }
}
