/*
 * A function object that starts the activity's goPay flow.
 */
package com.cytavel.hitch.business.order.details.passenger

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.launchIn

internal class UnPaidExitGoPayAction(
    private val activity: HitchOrderDetailPassengerConfirmActivity
) : () -> Unit {

    override fun invoke() {
        // launchIn starts collecting at once and ties the collection to lifecycleScope, so it is
        // cancelled when the activity is destroyed.
        activity.goPay().launchIn(activity.lifecycleScope)
    }
}
