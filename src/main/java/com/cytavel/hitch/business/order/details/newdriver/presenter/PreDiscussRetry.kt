/*
 * Wraps a preDiscuss call in a no-argument lambda so it can be repeated later with the same
 * arguments; unlike the receive actions it sets no flag.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareDialog
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

private fun HitchDriverOrderDetailPrePresenterImpl.preDiscussRetry(planArriveTime: String, discussPrice: Int, reason: String, address: HitchRouteAddr, dialog: HitchDriverDiscussFareDialog): () -> Unit {
    return {
        preDiscuss(planArriveTime, discussPrice, reason, address, dialog)
    }
}
