/*
 * Observer for an Int status LiveData that acts only when the card's multitasking-layout flag is
 * false. In that case it logs the status and hands it to showPublicReviewFor, together with a
 * lambda that unregisters this observer from statusInfo. onChanged simply forwards to invoke.
 */
package com.cytavel.hitch.business.order.details.passenger

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.cytavel.publicbundle.logger.Logger

class PublicReviewStatusObserver(
    private val card: OrderDetailMainCard,
    private val statusInfo: LiveData<Int>
) :
    Observer<Int?> {
    fun invoke(status: Int?) {
        // Handled only once the multitasking layout is known to be absent
        if (card.passengerViewModel.multitaskingLayoutCompleted.value != false) {
            return
        }
        Logger.log("feat_passenger_order_uiue", "无多单任务 行程中大众评审的显隐---$status")
        showPublicReviewFor(card, status) {
            // showPublicReviewFor decides when this lambda runs. Once it does, no further status
            // updates reach this observer.
            statusInfo.removeObserver(this)
        }
    }

    override fun onChanged(status: Int?) {
        this.invoke(status)
    }
}
