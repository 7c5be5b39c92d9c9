/*
 * Opens the driver order in the security center, passing the fragment's child fragment manager,
 * the current order detail and the journey's passenger guid.
 */
package com.cytavel.hitch.business.order.details.pool

import android.content.Context
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager

internal class SecurityCenterCoroutine(
    private val ctx: Context,
    private val fragment: HitchDriverPoolAfterOrderDetailFragment,
    private val paxJourney: DriverPaxJourney?
) {
    suspend operator fun invoke() {
        // The LiveData value may be null, and a null journey or guid is sent as an empty string.
        HitchSecurityCenterManager.openDriverOrder(
            ctx,
            fragment.childFragmentManager,
            fragment.viewModel.orderDetailLiveData.value,
            paxJourney?.passengerJourneyGuid.orEmpty()
        )
    }
}
