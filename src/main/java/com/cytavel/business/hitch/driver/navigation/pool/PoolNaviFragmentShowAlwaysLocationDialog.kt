/*
 * Extension that shows the always-location dialog from PoolNaviFragment, passing the driver and
 * passenger journey ids, a string map of order state and permission flags, the child fragment
 * manager, and a callback that calls goStartPlace.
 */
package com.cytavel.business.hitch.driver.navigation.pool

import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.vehicle.permission.VehiclePermissionDelegate

internal suspend fun PoolNaviFragment.showAlwaysLocationDialog() {

    // "0" when the context is missing or location permission is not granted.
    val locationPermission = context?.run {
        if (VehiclePermissionDelegate.hasLocationPermission(this)) "1" else "0"
    } ?: "0"

    val driverJourneyId = viewModel().orderDetail().value?.driverJourneyGuid ?: ""

    HitchDialogUtils.showAlwaysLocationDialog(0,
        driverJourneyId,//行程id
        paxJourneyGuid(),
        hashMapOf<String, String>().apply {
            put("driv_journey_guid", viewModel().orderDetail().value?.driverJourneyGuid ?: "")
            // On a null order detail, toString gives the text "null", not an empty string.
            put("package_status", viewModel().orderDetail().value?.packageJourneyDetailStatus.toString())
            put("pax_journey_status", viewModel().orderDetail().value?.orderStatus.toString())
            put("pop_source", "0")
            put("package_id", viewModel().orderDetail().value?.packageId ?: "")
            put("pax_journey_guid", paxJourneyGuid())
            put("locationPermission", locationPermission)
            put("isInnerNavigation", "1")
        },//统计参数，用于上报
        this.childFragmentManager,
        null,
        ShowAlwaysLocationDialogJourneyCallback(this))
}
