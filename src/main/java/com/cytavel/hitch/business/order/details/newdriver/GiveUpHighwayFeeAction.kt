/*
 * Lets the fee dialog's give-up callback call the fragment's arriveDestGiveUpHighwayFee().
 */
package com.cytavel.hitch.business.order.details.newdriver

internal class GiveUpHighwayFeeAction(private val fragment: HitchDriverMapOrderDetailFragment) : Function0<Unit> {

    override fun invoke() {
        fragment.arriveDestGiveUpHighwayFee()
    }
}
