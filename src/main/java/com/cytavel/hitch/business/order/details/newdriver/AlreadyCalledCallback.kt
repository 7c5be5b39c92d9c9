/*
 * Dials the virtual number when invoked, but only if it is non-empty and the fragment's current
 * allow-call response permits phone calls; otherwise it shows the failure message.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate

class AlreadyCalledCallback(val virtualMobile:String,private val fragment: HitchDriverOrderDetailPreFragment):() -> Unit{
    override fun invoke() {
        if (virtualMobile.isNotEmpty() && fragment.getAllowCallResponse()?.hasSupportPhoneCall == true) {
            VehicleSystemActivityDelegate.dialPhone(fragment.context, virtualMobile)
        } else {
            fragment.showMessage("呼叫失败，请重试")
        }
    }

}
