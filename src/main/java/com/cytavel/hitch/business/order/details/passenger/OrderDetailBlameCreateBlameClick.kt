/*
 * Handles a tap on the create-blame control, taking a nullable operate entity. The entity's
 * blameType sends the tap to OrderDetailBlame.doBlame or to the give-up dialog.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import com.cytavel.hitch.business.model.details.model.entity.CancelOrderOperateEntity
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent

internal class OrderDetailBlameCreateBlameClick(
    private val blameOperate: CancelOrderOperateEntity?,
    private val orderDetailBlame : OrderDetailBlame
) : (View) -> Unit {
    override fun invoke(it: View) {
        // With a null blameOperate the ?. call gives null, which matches neither 1 nor 2, so the
        // tap does nothing and nothing is tracked.
        if (blameOperate?.blameType == 1) {// 1创建责任，2申请放弃
            //创建责任
            orderDetailBlame.doBlame()
            // Only the create path is tracked here, and a null event skips the call to HiUBT.
            val event: BaseUbtEvent? = DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_CREATE_BLAME
                .putAllBusinessInfo(orderDetailBlame.ubtViewModel.buildUbtParams())
            if (event != null) {
                HiUBT.getInstance().track(event)
            }
        } else if (blameOperate?.blameType == 2) {
            orderDetailBlame.showGiveUpDialog()
        }
    }
}
