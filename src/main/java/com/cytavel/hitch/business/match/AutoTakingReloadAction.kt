/*
 * Each call just asks the activity to loadPassengerOrders; the class keeps no state beyond that
 * activity.
 */
package com.cytavel.hitch.business.match

/**
 * @see HitchMatchDriverActivity.showAutoTakingOrderBtn
 */
internal class AutoTakingReloadAction(
    private val activity: HitchMatchDriverActivity
) : () -> Unit {
    override fun invoke() {
        activity.loadPassengerOrders()
    }

}
