/*
 * Handles a tap on the driver profile area. It opens the driver info dialog when both a driver id
 * and a FragmentActivity host exist, then tracks the tap by source page. Unlike the sibling
 * actions, it reads context, orderDetail, sourceFrom and buildTrackParams directly from the
 * dialog.
 */
package com.cytavel.hitch.business.home.dialog

import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.DriverInfoDialogHelper
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hiubt.HiUBT

/**
 * 描述：封装弹窗车主信息点击交互。
 *
 * - 处理车主信息点击与埋点，支撑弹窗视图逻辑。
 */
internal class ProfileClickAction(
    private val dialog: HitchPlatformPaxOrderDialog2,
) : () -> Unit {

    override fun invoke() {
        // Without a context the method returns before tracking as well.
        val context = dialog.context ?: return
        val order = dialog.orderDetail
        val driverId = order?.driverInfo?.driverId
        // A context that is not a FragmentActivity skips the driver dialog but the tap is still
        // tracked.
        val activity = context as? FragmentActivity
        if (driverId != null && activity != null) {
            DriverInfoDialogHelper.showDriverInfoDialogWithInfo(
                driverId,
                order?.driverInfo?.driverGuid ?: "",
                activity,
                order?.orderGuid ?: ""
            )
        }

        val sourceFrom = dialog.sourceFrom
        val clickUbt = when (sourceFrom) {
            "app_home_page" -> DetailPassengerUbt.Click.CLICK_PAX_REPLIEDPOPUP_PROFILE_APP_HOME_NEW
            "passenger_home_page" -> DetailPassengerUbt.Click.CLICK_PAX_REPLIEDPOPUP_PROFILE_PAX_HOMEPAGE
            else -> null
        }
        val event = clickUbt?.putAllBusinessInfo(dialog.buildTrackParams())
        if (event != null) {
            HiUBT.getInstance().track(event)
        }
    }
}
