/*
 * Cleanup for awaitClose that unsubscribes the given receiver from the driver-delete bargain event
 * once the flow closes.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.vehicle.SyncChannelCmdManager

internal class CancelDiscussSyncUnregister(private val cmdReceiver: CancelDiscussCmdReceiver) : () -> Unit {

    override fun invoke() {
        SyncChannelCmdManager.unSubscribe("hello.hitch.passenger.bargain", "driver.delete.bargain", cmdReceiver)
    }

}
