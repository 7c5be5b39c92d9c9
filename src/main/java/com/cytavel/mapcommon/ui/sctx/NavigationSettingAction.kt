/*
 * Opens the navigation settings screen, but only when a context is present. If isMiddleAbOpen
 * returns true, it launches NavigationSettingActivity with a mode and order ids taken from the
 * first value of paxOrderMap. Otherwise it opens a Flutter page. Both paths end with the same 2201
 * argument.
 */
package com.cytavel.mapcommon.ui.sctx

import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity
import com.cytavel.vehiclemap.business.setting.view.NavigationSettingActivity
import com.cytavel.vehiclemap.util.MapMiddleABUtils

internal class NavigationSettingAction(private val gd: HLVehicleDriverSCTXMapFragmentGD) : () -> Unit {
    override fun invoke() {
        gd.context?.let { context ->
            if (MapMiddleABUtils.isMiddleAbOpen(context)) {
                val orderStatus = gd.orderInfoModel?.paxOrderMap?.values?.firstOrNull()?.orderStatus
                // Settings page mode derived from the first passenger order's status
                val mode = when (orderStatus) {
                    20 -> 1
                    40 -> 2
                    else -> 3
                }
                // Missing orders or ids become empty strings instead of stopping the launch.
                val passengerOrderId =
                    gd.orderInfoModel?.paxOrderMap?.values?.firstOrNull()?.orderId ?: ""
                val driverOrderId = gd.orderInfoModel?.driverOrderId ?: ""
                // With no activity attached, this branch launches nothing.
                gd.activity?.let {
                    NavigationSettingActivity.launchForResult(
                        it,
                        2,
                        mode,
                        driverOrderId,
                        passengerOrderId,
                        24,
                        2201
                    )
                }
            } else {
                // This branch passes gd itself as the launcher, unlike the other branch, which
                // passes the activity.
                FlutterActivityOpenHelper.open(
                    gd,
                    FlutterHostActivity::class.java,
                    "/economic_driver/navigation_setting/page",
                    mapOf("showDefaultNavigation" to 0),
                    2201
                )
            }
        }
    }
}
