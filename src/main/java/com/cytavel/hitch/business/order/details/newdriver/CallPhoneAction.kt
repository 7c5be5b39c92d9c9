/*
 * Callback that dials the given virtual number through the vehicle system delegate, or shows a
 * retry message in the fragment.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate

internal class CallPhoneAction(private val virtualMobile: String, private val callInfo: DriverCheckAllowCallResponse, private val fragment: HitchDriverOrderDetailPreFragment) :
    () -> Unit {
    override fun invoke() {
        // Needs a non-empty number and hasSupportPhoneCall exactly true; a null flag counts as
        // unsupported.
        if (virtualMobile.isNotEmpty() && callInfo.hasSupportPhoneCall == true) {
            VehicleSystemActivityDelegate.instance.dialPhone(fragment.context, virtualMobile)
        } else {
            fragment.showMessage("呼叫失败，请重试")
        }
    }

}
