package com.cytavel.hitch.business.order.details.newdriver.view

/**
 * Passed where a no-argument action is expected; does nothing when the view has no callBack.
 */
class CallPassengerAction(private val view: HitchDriverOrderPreFinishView) : () -> Unit {
    override fun invoke() {
        view.run {
            callBack?.callPassenger()
        }
    }
}
