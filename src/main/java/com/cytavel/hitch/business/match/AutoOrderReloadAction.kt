/*
 * Wraps the activity's loadPassengerOrders call in a no-argument function usable as a callback.
 */
package com.cytavel.hitch.business.match

/**
 * @see HitchMatchDriverActivity.showAutoOrderViewState
 */
internal class AutoOrderReloadAction(
    private val activity: HitchMatchDriverActivity
) : () -> Unit {

    override fun invoke() {
        activity.loadPassengerOrders()
    }

}
