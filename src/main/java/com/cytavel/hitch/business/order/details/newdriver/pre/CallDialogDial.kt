/*
 * Dial callback for the call dialog: it dials the virtual number through
 * VehicleSystemActivityDelegate, or shows a toast on the activity instead.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate

internal class CallDialogDial(
    private val virtualMobile: String,
    private val callInfo: DriverCheckAllowCallResponse,
    private val activity: HitchDriverPreOrderDetailActivity
) : () -> Unit {

  override fun invoke() {
    // Both checks must pass, so an empty number or a false hasSupportPhoneCall leads to the toast.
    if (virtualMobile.isNotEmpty() && callInfo.hasSupportPhoneCall) {
      VehicleSystemActivityDelegate.dialPhone(activity, virtualMobile)
    } else {
      activity.showToast("呼叫失败，请重试")
    }
  }
}
