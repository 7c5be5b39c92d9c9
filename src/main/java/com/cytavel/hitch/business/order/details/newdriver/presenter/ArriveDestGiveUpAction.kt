/*
 * No-argument action that forwards each invocation to the presenter's arriveDestGiveUpHighwayFee.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

class ArriveDestGiveUpAction(
    private val presenter: HitchDriverOrderDetailAfterPresenterImpl
) : () -> Unit {
    override fun invoke() {
        presenter.arriveDestGiveUpHighwayFee()
    }
}
