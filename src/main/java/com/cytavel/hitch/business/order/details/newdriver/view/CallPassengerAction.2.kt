package com.cytavel.hitch.business.order.details.newdriver.view

internal class CallPassengerAction(private val view: HitchDriverOrderFinishView2) : () -> Unit {
    override fun invoke() {
        // Goes through callBack, so nothing happens while callBack is null.
        view.callBack?.callPassenger()
    }
}
