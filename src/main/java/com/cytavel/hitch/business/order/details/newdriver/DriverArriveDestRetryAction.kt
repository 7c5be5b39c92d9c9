/*
 * Callback object whose invoke runs the fragment's driverArriveDest request again on every call.
 */
package com.cytavel.hitch.business.order.details.newdriver

internal class DriverArriveDestRetryAction(
    private val fragment: HitchDriverMapOrderDetailFragment,
) : () -> Unit {

    override fun invoke() {
        fragment.driverArriveDest()
    }
}
