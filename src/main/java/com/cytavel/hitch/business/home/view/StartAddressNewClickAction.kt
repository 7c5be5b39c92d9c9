/*
 * Handles a tap on the start field of the new main page, following the same flow as the default
 * start click. It runs inside the publish view's coroutine scope and is skipped entirely when that
 * scope is null. It first logs the click with pattern_ver values. It then calls
 * clickStartAddressNew directly when HitchSp records an earlier location-permission denial, and
 * otherwise requests permission once.
 */
package com.cytavel.hitch.business.home.view

import android.view.View
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import kotlinx.coroutines.launch

/**
 *
 * @Description 新版main出发地点击
 */
class StartAddressNewClickAction(
    private val publishView: HitchPlatformPaxPublishView,
    private val anchorView: View
) : () -> Unit {

    override fun invoke() {
        publishView.coroutine?.launch {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_HOME_START_ADDRESS,
                "pattern_ver" to "0",
                "pattern_ver" to publishView.exposePlatformPageShowOldOrNewPage
            )
            if (HitchSp.getInstance().isLocationPermissionDenied()) {
                publishView.clickStartAddressNew(anchorView.context)
            } else {
                val vehiclePermissionDelegate = VehiclePermissionDelegate(anchorView.context, object : VehiclePermissionDelegate.PermissionCallback {
                    override fun onUserAllowPermissions() {
                        publishView.clickStartAddressNew(anchorView.context)
                    }

                    // Persisting the denial makes later taps go straight to clickStartAddressNew
                    // instead of asking again.
                    override fun onUserDenied() {
                        HitchSp.getInstance().setLocationPermissionDenied(true)
                    }
                })
                vehiclePermissionDelegate.requestLocationPermissionNoRetry()
            }
        }
    }
}
