/*
 * Waits one second after a trusteeship status change succeeds, then dismisses the given dialog.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import kotlinx.coroutines.delay

internal suspend fun changeOrderTrusteeshipStatusSuccess(dialog: OrderTrusteeshipDialog) {
    delay(1000)
    dialog.dismiss()
}
