/*
 * Handles the dialog's close button: it dismisses the dialog first, then logs a click hash whose
 * code depends on the page the dialog was opened from.
 */
package com.cytavel.hitch.business.home.dialog

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

/**
 * 描述：封装弹窗关闭按钮点击交互。
 *
 * - 处理关闭按钮点击与埋点，支撑弹窗视图逻辑。
 */
internal class CloseClickAction(
    private val dialog: HitchPlatformPaxOrderDialog2,
) : () -> Unit {

    override fun invoke() {
        dialog.dismiss()
        val sourceFrom = dialog.getSourceFrom()
        // Any other source returns early, so the dialog still closes but nothing is tracked.
        val clickCode = when (sourceFrom) {
            "app_home_page" -> HitchClickUbtLogValues.CLICK_PAX_APP_HOMEPAGE_NEW_CLOSE_PAY_DIALOG
            "passenger_home_page" -> HitchClickUbtLogValues.CLICK_PAX_HOMEPAGE_CLOSE_PAY_DIALOG
            else -> return
        }
        val order = dialog.getOrderDetail()
        // A missing order or driver yields empty strings for these keys rather than leaving them
        // out.
        HitchUbt.trackClickHash(
            clickCode, hashMapOf(
                "pass_journey_guid" to (order?.orderGuid ?: ""),
                "driv_journey_guid" to (order?.driverInfo?.driverGuid ?: "")
            )
        )
    }
}
