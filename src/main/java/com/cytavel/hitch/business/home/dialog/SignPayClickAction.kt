/*
 * Handles the confirm-pay button: it chooses between a free-pay request and a new pre-pay flow
 * from the order's agreePay flag, then tracks the tap.
 */
package com.cytavel.hitch.business.home.dialog

import com.cytavel.hiubt.HiUBT
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt

/**
 * 描述：封装弹窗确认支付按钮点击交互。
 *
 * - 处理确认支付按钮点击与埋点，支撑弹窗视图逻辑。
 */
internal class SignPayClickAction(
    private val dialog: HitchPlatformPaxOrderDialog2,
) : () -> Unit {

    override fun invoke() {
        val orderDetail = dialog.getOrderDetail()
        // With no order detail, nothing is requested and nothing is tracked.
        if (orderDetail != null) {
            // When agreePay is true, requestFreePay is sent with the order guid; when it is false,
            // triggerPrePayNew is called.
            if (orderDetail.agreePay) {
                dialog.requestFreePay(orderDetail.orderGuid)
            } else {
                dialog.triggerPrePayNew()
            }

            val sourceFrom = dialog.getSourceFrom()
            val clickUbt = when (sourceFrom) {
                "app_home_page" -> DetailPassengerUbt.Click.CLICK_PAX_CONFIRM_PAY_MAIN_APP_HOME_NEW
                "passenger_home_page" -> DetailPassengerUbt.Click.CLICK_PAX_CONFIRM_PAY_MAIN_PAX_HOMEPAGE
                else -> null
            }
            val event = clickUbt?.putAllBusinessInfo(dialog.getTrackParams())
            if (event != null) {
                HiUBT.getInstance().track(event)
            }
        }
    }
}
