package com.cytavel.hitch.business.main.passenger

import com.cytavel.vehicle.SyncChannelCmdManager
import com.cytavel.vehicle.pull.model.SyncInboxDTO
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow

internal object CancelDiscussSyncFlow : () -> Flow<SyncInboxDTO> {
    override fun invoke(): Flow<SyncInboxDTO> = callbackFlow {
        val cmdReceiver = CancelDiscussCmdReceiver(this)
        SyncChannelCmdManager.subscribe("hello.hitch.passenger.bargain", "driver.delete.bargain", cmdReceiver)
        // awaitClose keeps the flow open until the collector cancels, then passes the same
        // receiver to CancelDiscussSyncUnregister.
        awaitClose(CancelDiscussSyncUnregister(cmdReceiver))
    }
}
