/*
 * Second dial callback that dials the virtual number through VehicleSystemActivityDelegate, or
 * shows a toast on the activity instead.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate

private class SecondCallDialogDial(
    private val virtualMobile: String,
    private val callInfo: DriverCheckAllowCallResponse,
    private val activity: HitchDriverPreOrderDetailActivity
) : () -> Unit {

  override fun invoke() {
    // Dialing needs both a non-empty number and hasSupportPhoneCall. If either check fails, the
    // toast is shown.
    if (virtualMobile.isNotEmpty() && callInfo.hasSupportPhoneCall) {
      VehicleSystemActivityDelegate.dialPhone(activity, virtualMobile)
    } else {
      activity.showToast("呼叫失败，请重试")
    }
  }
}
