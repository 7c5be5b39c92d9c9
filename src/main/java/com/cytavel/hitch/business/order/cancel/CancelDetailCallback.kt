/*
 * Handles the dialog's view-details action. It logs two clicks, opens the passenger or driver
 * order detail page chosen by businessType with source 202, dismisses the dialog, and may finish
 * the host activity.
 */
package com.cytavel.hitch.business.order.cancel

import android.app.Activity
import com.cytavel.hiubt.HiUBT
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.hitch.business.order.cancel.dialog.HitchOrderCancelDialog
import com.cytavel.hitch.business.order.cancel.ubt.CancelUbt
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import java.util.HashMap

/**
 * <p>
 *  描述：查看详情回调，按业务类型打开乘客或司机订单详情
 */
private class CancelDetailCallback(
    private val entity: OrderCancelDialogEntity,
    private val context: Activity,
    private val ubtParams: HashMap<String, String>
) :
    (HitchOrderCancelDialog) -> Unit {
    override fun invoke(it: HitchOrderCancelDialog) {
        //点击查看详情
        HitchCancelDialogManager.trackCancelDetailClick(entity)
        //点击违约详情
        HitchCancelDialogManager.trackBreakPromiseClick(entity, "1")
        // businessType 1 opens the passenger detail and 2 opens the driver detail; any other value
        // opens nothing, but the dialog is still dismissed below.
        when (entity.businessType) {
            1 -> {
                HitchOrderDetailPassengerActivityHelper.openOrderDetail(context,
                    entity.orderGuid.orEmpty(), -1, orderDetailSource = 202)
                // ubtSource picks the tracking event; values outside 1 to 3 yield null, so the ?.
                // chain skips tracking entirely.
                when (entity.ubtSource) {
                    1 -> CancelUbt.Click.CLICK_PAX_CANCELEDPOPUP_DETAIL_APP_HOME_NEW
                    2 -> CancelUbt.Click.CLICK_PAX_CANCELEDPOPUP_DETAIL_PAX_HOMEPAGE
                    3 -> CancelUbt.Click.CLICK_PAX_CANCELEDPOPUP_DETAIL_PAX_PAX_JOURNEY_DETAIL_PAGE
                    else -> null
                }?.putAllBusinessInfo(ubtParams)?.let { event ->
                    HiUBT.getInstance().track(event)
                }
            }
            2 -> {
                // cancelPaxOrderId is used first; if it is null or empty, passengerOrderId is used
                // instead.
                HitchOrderDetailDriverActivity.startByPassengerGuid(
                    context,
                    entity.cancelPaxOrderId.orEmpty().ifEmpty { entity.passengerOrderId.orEmpty() },
                    entity.driverOrderDetail?.driverJourneyGuid.orEmpty(),
                    202
                )
            }
            else -> {
            }
        }
        it.dismiss()
        // The dialog is dismissed first, and the host activity is finished only when the manager
        // reports a driver flow activity on top.
        if (HitchCancelDialogManager.isDriverFlowActivityOnTop()) {
            context.finish()
        }
    }
}
