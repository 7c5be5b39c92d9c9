/*
 * No-argument callback that has the fragment place a call to the passenger.
 */
package com.cytavel.hitch.business.order.details.newdriver

class CallPassengerAction(private val fragment: HitchDriverOrderDetailAfterFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.callPassenger()
    }
}
