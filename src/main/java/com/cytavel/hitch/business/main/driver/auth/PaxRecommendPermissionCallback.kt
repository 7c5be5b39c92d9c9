/*
 * Permission callback for a passenger-recommend order card. Once permission is allowed, it reads
 * the order at the stored index and tracks a click carrying its journeyId. It then routes to the
 * pre-order detail page with that order's distance fields. A denial only logs.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate

class PaxRecommendPermissionCallback constructor(private val fragment: HitchDriverAuthSuccessFragmentV1, private val index: Int): DriverLocalPermissionDelegate.PermissionCallback {

    override fun onUserAllowPermissions() {
        fragment.orderAdapter.getOrderInfo(index)?.let {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_HOMEPAGE_PAX_RECOMMEND_TAXI,
                "orderId" to it.journeyId)
            // orderType and orderSource are fixed values, and distance is passed as an Int while
            // startDistance stays a String.
            HelloRouter.build(fragment.activity, "/eco_driver_selected_pre_order_detail")
                .putString("orderType", "1")
                .putInt("distance", it.distance)
                .putString("startDistance", it.startDistance)
                .putString("journeyId", it.journeyId)
                .putString("orderSource", "hitch")
                .start()}
        Logger.e("checkLocationPermission", "车主首页 点击订单卡片 成功回调")
    }

    override fun onUserDenied() { Logger.e("checkLocationPermission", "车主首页 点击订单卡片 失败回调") }
}
