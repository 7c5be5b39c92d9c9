/*
 * After a one-second suspension, dismisses the detail view's dialogs if it exists.
 */
package com.cytavel.hitch.business.order.details.pool

import kotlinx.coroutines.delay

private suspend fun HitchDriverPoolAfterOrderDetailFragment.dismissDialogsLater() {
    delay(1000L)
    getOrderDetailView()?.dismissDialogs()
}
