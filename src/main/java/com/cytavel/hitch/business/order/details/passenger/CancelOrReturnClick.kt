/*
 * Handles the passenger's cancel-or-return button using the current order detail, and does nothing
 * when that detail is null. A proactively cancelled order (cancel type 4 or 15) that carries a
 * positive blame amount goes to blame-fee payment. Otherwise an order without an auto pre-order
 * guid is republished, and one with that guid returns to the hitch home. Each of the last two
 * paths records its own click event.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import com.cytavel.hitch.business.order.cancel.config.OrderCancelType
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.resolvePassengerCancelType
import com.cytavel.hitch.utils.HitchCommonRouteUtil
import com.cytavel.hiubt.HiUBT

internal class CancelOrReturnClick(private val card: OrderDetailMainCard) : suspend (View) -> Unit {

    override suspend fun invoke(view: View) {
        card.passengerViewModel.passengerOrderDetailValue?.let { ob ->
            val cancelType = resolvePassengerCancelType(ob)
            // Only these two cancel types count here. Any other type skips blame payment even when
            // a fee exists.
            val isProactivelyCancelled =
                cancelType == OrderCancelType.CANCEL_TYPE_4 || cancelType == OrderCancelType.CANCEL_TYPE_15
            // A null price info or blame amount counts as 0. Example: a blame amount of 5 with
            // cancel type 4 pays the fee, while the same amount with any other type falls through
            // to republish or return.
            if ((ob.priceInfo?.blameAmount ?: 0) > 0 && isProactivelyCancelled) {
                payBlameFeeFor(card)
            } else {
                // A null guid and an empty guid are both treated as no auto pre-order.
                if (ob.autoPreOrderGuid.isNullOrEmpty()) {
                    republishOrderFor(card)
                    DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_RECREATE
                        .putAllBusinessInfo(
                            ubtViewModelOf(card).getBusinessInfo()
                        )
                        ?.let { HiUBT.getInstance().track(it) }
                } else {
                    HitchCommonRouteUtil.openHitchHome(hostActivityOf(card))
                    DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_RETURN_DETAIL
                        .putAllBusinessInfo(
                            ubtViewModelOf(card).getBusinessInfo()
                        )
                        ?.let { HiUBT.getInstance().track(it) }
                }
            }
        }
    }
}
