/*
 * Forwards a click to callBack.callPassenger(), and does nothing when callBack is null.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

internal class CallPassengerAction(private val view: HitchDriverOrderDetailView) : Function0<Unit> {
    override fun invoke() {
        view.callBack?.callPassenger()
    }
}
