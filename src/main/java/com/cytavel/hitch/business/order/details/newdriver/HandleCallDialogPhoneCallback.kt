/*
 * Runs a phone call using the fragment's pre-bind response: it dials that response's virtual
 * number, or shows a call-failure error instead.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate

internal class HandleCallDialogPhoneCallback(
    private val fragment: HitchDriverOrderDetailPreFragment,
    private val callInfo: DriverCheckAllowCallResponse,
) : () -> Unit {
    override fun invoke() {
        fragment.withPreBindResponse {
            // Both checks must pass: an empty virtual number or missing phone-call support each
            // lead to the error.
            if (it.virtualMobile.isNotEmpty() && callInfo.hasSupportPhoneCall) {
                VehicleSystemActivityDelegate.callPhoneByDial(fragment.context, it.virtualMobile)
            } else {
                fragment.showCallError("呼叫失败，请重试")
            }
        }
    }
}
