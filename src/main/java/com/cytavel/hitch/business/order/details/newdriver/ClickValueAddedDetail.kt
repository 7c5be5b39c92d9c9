/*
 * Fragment extension that handles a tap on a value-added service detail by its type. Only type 1
 * does anything: it opens the break-promise rules dialog for the journey guid, then logs a click
 * whose parameters include the position of that passenger in the package order.
 */
package com.cytavel.hitch.business.order.details.newdriver

import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchBreakPromiseDialogUtils

/**
 * 点击增值服务详情
 */
internal suspend fun HitchDriverOrderDetailPreFragment.clickValueAddedDetail(
    type: Int,
    activity: FragmentActivity,
    guid: String?
) {
    when (type) {

        1 -> {
            HitchBreakPromiseDialogUtils.showBreakPromiseRulesDialog(activity, 2, guid, 6, checkSource = "7")
            val clickEvent =
                HitchClickUbtLogValues.CLICK_HITCH_DRIV_PACKAGE_PROMISE_LABEL
            // Stays -1 when no passenger's journeyId equals guid, for example when there is no
            // package order.
            var index =
                -1
            var i =
                0
            // 取第一个行程匹配的乘客位置
            for (passenger in packageOrderInfo?.passengers.orEmpty()) {
                if (passenger.journeyId == guid) {
                    index =
                        i
                    break
                }
                i++
            }
            HitchUbt.trackClickHash(
                clickEvent,
                buildPassengerOrderMap(
                    index,
                    guid.orEmpty()
                )
            )
        }
    }
}
