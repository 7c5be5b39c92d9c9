/*
 * Deferred action that reloads the order detail for the driver journey guid of the detail
 * currently held by the view model.
 */
package com.cytavel.hitch.business.order.details.pool

internal class ArriveDestRefreshAction(
    private val fragment: HitchDriverPoolAfterOrderDetailFragment
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel
            .refreshDetail(fragment.viewModel.orderDetailLiveData.value?.driverJourneyGuid ?: "")
    }
}
