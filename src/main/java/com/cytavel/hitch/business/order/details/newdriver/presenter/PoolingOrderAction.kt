/*
 * Makes a tips-dialog callback that marks the presenter as a pooling order, then reruns preDiscuss
 * with the captured arrival time, fare, reason, address and fare dialog.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareDialog
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverReceiveOrderTipsDialog

private fun HitchDriverOrderDetailPrePresenterImpl.poolingOrderAction(planArriveTime: String, discussPrice: Int, reason: String, address: HitchRouteAddr, dialog: HitchDriverDiscussFareDialog): (HitchDriverReceiveOrderTipsDialog) -> Unit {
    return {
        // The flag is set before preDiscuss runs, so that call already sees it.
        isPoolingOrder = true
        preDiscuss(planArriveTime, discussPrice, reason, address, dialog)
    }
}
