package com.cytavel.hitch.business.order.details.newdriver.view

/**
 * Handed to the remind popup as its follow-up action, so it runs view.call().
 */
class CallAction(private val view: HitchDriverOrderPreFinishView) : () -> Unit {
    override fun invoke() {
        view.run {
            call()
        }
    }
}
