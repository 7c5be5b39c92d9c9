/*
 * Handles the result of the location permission check for a tapped taxi order card. On grant it
 * logs a click with the journey id and routes to the selected pre-order detail page for that
 * order. On denial it only logs.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate

internal class TaxiOrderCardPermissionCallback(
        private val fragment: HitchDriverAuthSuccessFragmentV2,
        private val position: Int
) : DriverLocalPermissionDelegate.PermissionCallback {
    override fun onUserAllowPermissions() {
        // If there is no order at the position, tracking and navigation are skipped, but the
        // success log below still prints.
        fragment.orderListViewModelOf().getOrderInfo(position)?.let { orderListItemEntity ->
            HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_HOMEPAGE_PAX_RECOMMEND_TAXI,
                    "orderId" to orderListItemEntity.journeyId
            )

            val defaultSelectedType = "1"

            // The extras carry the item's distance, start distance and journey id, with orderType
            // fixed to "1" and orderSource fixed to "hitch".
            HelloRouter.build(fragment.activityOf(), "/eco_driver_selected_pre_order_detail")
                    .putExtra("orderType", defaultSelectedType)
                    .putExtra("distance", orderListItemEntity.distance)
                    .putExtra("startDistance", orderListItemEntity.startDistance)
                    .putExtra("journeyId", orderListItemEntity.journeyId)
                    .putExtra("orderSource", "hitch")
                    .start()
        }
        Logger.e("checkLocationPermission", "车主首页 点击打车订单卡片 成功回调")
    }

    override fun onUserDenied() {
        Logger.e("checkLocationPermission", "车主首页 点击打车订单卡片 失败回调")
    }
}
