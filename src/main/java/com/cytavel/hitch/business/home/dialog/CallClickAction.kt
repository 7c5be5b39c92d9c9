/*
 * Handles a tap on the dialog's call button. It dials the order's virtualMobile through
 * VehicleSystemActivityDelegate when a number is present, and otherwise asks the dialog to trigger
 * a fetch, then tracks the tap by source page. The order, host activity, source and tracking
 * params all come from the dialog passed in.
 */
package com.cytavel.hitch.business.home.dialog

import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hiubt.HiUBT
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate

/**
 * 描述：封装弹窗打电话按钮点击交互。
 *
 * - 处理打电话按钮点击与埋点，支撑弹窗视图逻辑。
 */
internal class CallClickAction(
    private val dialog: HitchPlatformPaxOrderDialog2,
) : () -> Unit {

    override fun invoke() {
        val order = dialog.getOrderDetail()
        val phoneNumber = order?.virtualMobile

        // Null and empty numbers both take the fetch branch, so no dialing happens until a number
        // exists.
        if (!phoneNumber.isNullOrEmpty()) {
            val context = dialog.getHostActivity()
            VehicleSystemActivityDelegate.dialPhone(context, phoneNumber)
        } else {
            dialog.triggerFetchVirtualMobile()
        }

        val sourceFrom = dialog.getSourceFrom()
        val clickUbt = when (sourceFrom) {
            "app_home_page" -> DetailPassengerUbt.Click.CLICK_PAX_REPLIEDPOPUP_CALL_APP_HOME_NEW
            "passenger_home_page" -> DetailPassengerUbt.Click.CLICK_PAX_REPLIEDPOPUP_CALL_PAX_HOMEPAGE
            else -> null
        }
        val event = clickUbt?.putAllBusinessInfo(dialog.getTrackParams())
        if (event != null) {
            HiUBT.getInstance().track(event)
        }
    }
}
