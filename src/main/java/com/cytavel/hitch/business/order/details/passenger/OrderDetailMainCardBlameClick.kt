/*
 * Handles a tap on the passenger order card's main action. Depending on the loaded order detail,
 * it pays a blame fee, re-creates the order, or routes to "/hitch". Each branch that runs then
 * logs its own click event.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.order.cancel.config.OrderCancelType
import com.cytavel.hitch.business.order.details.getOrderCancelType
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hiubt.HiUBT
import com.cytavel.router.HelloRouter

//支付责任金额
internal suspend fun OrderDetailMainCard.handleBlameClick(view: View) {
    // With no order detail loaded, the tap is ignored and nothing is tracked.
    val passengerOrderDetailValue = vm.passengerOrderDetailValue ?: return
    val showNewBlameEntry = passengerOrderDetailValue.priceInfo?.showNewBlameEntry ?: false
    if (showNewBlameEntry){ // 新的责任金额入口
        payBlameFee()
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_PAY_BLAME_FEE)
        return
    }
    // Under the old entry, a positive blameAmount is not enough to pay. The cancel type must also
    // be CANCEL_TYPE_4 or CANCEL_TYPE_15. For example, blameAmount 5 with any other cancel type
    // falls through to the autoPreOrderGuid check below.
    if ((passengerOrderDetailValue.priceInfo?.blameAmount ?: 0) > 0) {
        val cancelType = getOrderCancelType(passengerOrderDetailValue)
        if (OrderCancelType.CANCEL_TYPE_4 == cancelType || OrderCancelType.CANCEL_TYPE_15 == cancelType) {//点击支付责任金额
            payBlameFee()
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_PAY_BLAME_FEE)
            return
        }
    }

    //无自动预约单时重新发单
    if (passengerOrderDetailValue.autoPreOrderGuid.isNullOrEmpty()) {
        recreateOrder()

        // putAllBusinessInfo may return null, in which case no event is tracked.
        DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_RECREATE
            .putAllBusinessInfo(ubtHelper.buildUbtParams())?.let {
                HiUBT.getInstance().track(it)
            }
    } else {
        HelloRouter.build(routerContext, "/hitch").start()

        DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_RETURN_DETAIL
            .putAllBusinessInfo(ubtHelper.buildUbtParams())?.let {
                HiUBT.getInstance().track(it)
            }
    }
}
