/*
 * Refreshes the order by driver and passenger journey guids; before any order detail is loaded,
 * the driver guid sent is "".
 */
package com.cytavel.hitch.business.order.details.newdriver

internal class RefreshOrderDetailAction(private val fragment: HitchDriverMapOrderDetailFragment) : Function0<Unit> {

    override fun invoke() {
        fragment.vm.refreshOrderDetail(fragment.vm.getOrderDetailLiveData().value?.driverJourneyGuid
            ?: "", fragment.passengerJourneyGuid)
    }
}
