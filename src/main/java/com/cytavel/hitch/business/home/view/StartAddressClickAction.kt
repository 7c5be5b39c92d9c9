/*
 * Handles a tap on the default start field inside the publish view's coroutine scope, and does
 * nothing when that scope is null. If HitchSp records an earlier location-permission denial, it
 * calls clickStartAddress directly. Otherwise it asks for permission once, proceeds on consent and
 * persists a denial, so later taps skip the prompt.
 */
package com.cytavel.hitch.business.home.view

import android.view.View
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import kotlinx.coroutines.launch

/**
 *
 * @Description 默认出发地点击
 */
class StartAddressClickAction(
    private val publishView: HitchPlatformPaxPublishView,
    private val anchorView: View
) : () -> Unit {

    override fun invoke() {
        publishView.coroutine?.launch {
            if (HitchSp.getInstance().isLocationPermissionDenied()) {
                publishView.clickStartAddress(anchorView.context)
            } else {
                val vehiclePermissionDelegate = VehiclePermissionDelegate(anchorView.context, object : VehiclePermissionDelegate.PermissionCallback {
                    override fun onUserAllowPermissions() {
                        publishView.clickStartAddress(anchorView.context)
                    }

                    override fun onUserDenied() {
                        HitchSp.getInstance().setLocationPermissionDenied(true)
                    }
                })
                vehiclePermissionDelegate.requestLocationPermissionNoRetry()
            }
        }
    }

}
