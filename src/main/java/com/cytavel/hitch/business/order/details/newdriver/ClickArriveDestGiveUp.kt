/*
 * A private function object that forwards each invocation to the fragment's
 * arriveDestGiveUpHighwayFee.
 */
package com.cytavel.hitch.business.order.details.newdriver

private class ClickArriveDestGiveUp(
    private val fragment: HitchDriverMapOrderDetailFragment
) : () -> Unit {
    override fun invoke() {
        fragment.arriveDestGiveUpHighwayFee()
    }
}
