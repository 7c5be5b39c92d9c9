/*
 * Shows the String part of a location-address result as a toast on the fragment.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import kotlin.Triple

internal class ShowLocationAddrToast(
    private val fragment: HitchDriverPoolAfterOrderDetailFragment,
    private val result: Triple<HitchRouteAddr, Boolean, String>,
) {
    fun run() {
        fragment.showToast(result.third)
    }
}
