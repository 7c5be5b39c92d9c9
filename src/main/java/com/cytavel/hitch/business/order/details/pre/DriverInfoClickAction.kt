/*
 * A click handler used as a plain function object: each time it is invoked, it logs a driver-info
 * click event tagged with the tab type selected in the view model at that moment, not when the
 * handler was built.
 */
package com.cytavel.hitch.business.order.details.pre

import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.HitchClickUbtLogValues

internal class DriverInfoClickAction(private val activity: HitchOrderDetailPassengerPreActivity) :
    () -> Unit {

    override fun invoke() {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_PAX_DRIV_JOURNEY_DRIVER_INFO,
            activity.viewModel.selectedTabType
        )
    }
}
