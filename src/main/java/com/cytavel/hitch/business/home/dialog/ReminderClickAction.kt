/*
 * Handles the reminder button: it dismisses the dialog, opens the passenger order detail for the
 * current order, then tracks the tap by source page.
 */
package com.cytavel.hitch.business.home.dialog

import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hiubt.HiUBT

/**
 * 描述：封装弹窗提醒按钮点击交互。
 *
 * - 处理提醒按钮点击与埋点，支撑弹窗视图逻辑。
 */
internal class ReminderClickAction(
    private val dialog: HitchPlatformPaxOrderDialog2,
) : () -> Unit {

    override fun invoke() {
        dialog.dismiss()
        val context = dialog.getHostActivity()
        val order = dialog.getOrderDetail()
        // A missing order still opens the detail screen, with an empty guid and a null status; the
        // trailing 202 is passed through as given.
        HitchOrderDetailPassengerActivityHelper.openOrderDetail(
            context,
            order?.orderGuid ?: "",
            order?.status,
            202
        )

        val sourceFrom = dialog.getSourceFrom()
        // Unknown sources map to null, which skips tracking.
        val clickUbt = when (sourceFrom) {
            "app_home_page" -> DetailPassengerUbt.Click.CLICK_PAX_REPLIED_REMIND_POPUP_APP_HOME_NEW
            "passenger_home_page" -> DetailPassengerUbt.Click.CLICK_PAX_REPLIED_REMIND_POPUP_PAX_HOMEPAGE
            else -> null
        }
        val event = clickUbt?.putAllBusinessInfo(dialog.getTrackParams())
        if (event != null) {
            HiUBT.getInstance().track(event)
        }
    }
}
