/*
 * Handles a tap on the blame button of a cancel operation. The entity's blameType decides whether
 * OrderDetailBlame creates a blame or opens the give-up dialog.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import com.cytavel.hitch.business.model.details.model.entity.CancelOrderOperateEntity
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent

internal class OrderDetailBlameCancelBlameClick(
    private val blameOperate: CancelOrderOperateEntity,
    private val orderDetailBlame : OrderDetailBlame
) : (View) -> Unit {
    override fun invoke(it: View) {
        // Any blameType other than 1 or 2 does nothing, and no event is tracked for it.
        if (blameOperate.blameType == 1) {// 1创建责任，2申请放弃
            //创建责任
            orderDetailBlame.doBlame()
            // Only the create branch records a click event, so the give-up path sends no tracking
            // from here, and a null event skips tracking.
            val event: BaseUbtEvent? = DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_CREATE_BLAME
                .putAllBusinessInfo(orderDetailBlame.ubtViewModel.buildUbtParams())
            if (event != null) {
                HiUBT.getInstance().track(event)
            }
        } else if (blameOperate.blameType == 2) {
            //放弃责任
            orderDetailBlame.showGiveUpDialog()
        }
    }
}
