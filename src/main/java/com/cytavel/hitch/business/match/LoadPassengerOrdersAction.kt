/*
 * Callback that delegates straight to the activity to load passenger orders.
 */
package com.cytavel.hitch.business.match

class LoadPassengerOrdersAction(private val activity: HitchMatchDriverActivity) : () -> Unit {
    override fun invoke() {
        activity.loadPassengerOrders()
    }
}
