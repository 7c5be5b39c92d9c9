/*
 * Shows the third element of the given Triple as a fragment toast when run.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

internal class LocationAddrToastTask(
    private val fragment: HitchDriverMapOrderDetailFragment,
    private val result: Triple<HitchRouteAddr, Boolean, String>,
) {
    fun run() {
        fragment.showToast(result.third)
    }

}
