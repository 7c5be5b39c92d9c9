/*
 * Handles the result of the location permission check for a tapped order card. On grant it clears
 * loading-more, records the journey as pending and binds the order through the presenter. On
 * denial it only logs.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate

internal class OrderCardPermissionCallback(
        private val fragment: HitchDriverAuthSuccessFragmentV2,
        private val position: Int
) : DriverLocalPermissionDelegate.PermissionCallback {
    override fun onUserAllowPermissions() {
        val item = fragment.orderListViewModelOf().getOrderInfo(position)
        // If there is no order at the position, nothing is bound, but the success log still
        // prints.
        if (item != null) {
            fragment.setLoadingMore(false)
            fragment.setPendingGuid(item.journeyId)
            fragment.presenterOf().bindMatchOrder(
                    item, position, fragment.orderListViewModelOf().data.size
            )
        }
        Logger.e("checkLocationPermission", "车主首页 点击订单卡片 成功回调")
    }

    override fun onUserDenied() {
        Logger.e("checkLocationPermission", "车主首页 点击订单卡片 失败回调")
    }
}
