/*
 * Waits one second, then dismisses the order detail view's dialogs, if present.
 */
package com.cytavel.hitch.business.order.details.pool

import kotlinx.coroutines.delay

private suspend fun HitchDriverPoolAfterOrderDetailFragment.dismissDialogsAfterDelay() {
    delay(1000L)
    getOrderDetailView()?.dismissDialogs()
}
