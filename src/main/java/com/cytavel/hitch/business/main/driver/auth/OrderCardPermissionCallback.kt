/*
 * Permission callback for tapping an order card on the driver home page. Once permission is
 * allowed, it looks up the order at the stored index, hides the announce, sets the zone name and
 * hands the order to the presenter. A denial only logs.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate

class OrderCardPermissionCallback constructor(private val fragment: HitchDriverAuthSuccessFragmentV1, private val index: Int): DriverLocalPermissionDelegate.PermissionCallback {

    override fun onUserAllowPermissions() {
        // If no order exists at index, nothing runs except the log below.
        fragment.orderAdapter.getOrderInfo(index)?.let {
            fragment.setAnnounceVisible(false)
            fragment.setZoneName(it.journeyId)
            fragment.presenter.clickConfirmItem(
                it,
                index,
                fragment.orderAdapter.data.size
            )
        }
        Logger.e("checkLocationPermission", "车主首页 点击订单卡片 成功回调") }

    override fun onUserDenied() {
        Logger.e("checkLocationPermission", "车主首页 点击订单卡片 失败回调")
    }
}
