/*
 * A private function object that refreshes the order detail for the current driver journey guid,
 * or for an empty string when no detail is loaded.
 */
package com.cytavel.hitch.business.order.details.newdriver

private class ClickArriveDestRefresh(
    private val fragment: HitchDriverMapOrderDetailFragment
) : () -> Unit {
    override fun invoke() {
        fragment.vm.refreshOrderDetailByList(fragment.vm.orderDetailLiveData.value?.driverJourneyGuid ?: "")
    }
}
