/*
 * Builds a cold flow that, for each collector, subscribes a new receiver to the passenger bargain
 * cancel command and emits every inbox message it receives, unsubscribing that same receiver when
 * collection ends.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.vehicle.CmdReceiver
import com.cytavel.vehicle.SyncChannelCmdManager
import com.cytavel.vehicle.pull.model.SyncInboxDTO
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow

internal object InvalidDiscussSyncFlow : () -> Flow<SyncInboxDTO> {
    override fun invoke(): Flow<SyncInboxDTO> = callbackFlow {
        val cmdReceiver = object : CmdReceiver {
            // The id comes from this receiver instance's hashCode.
            override val cmdReceiverId: String get() = hashCode().toString()
            override fun receive(syncInboxDTO: SyncInboxDTO) {
                // trySend does not suspend the caller, so a message is dropped when the buffer is
                // full or closed.
                trySend(syncInboxDTO)
            }
            override fun finishReceive() {}
        }

        SyncChannelCmdManager.subscribe("hello.hitch.passenger.bargain", "cancel.bargain", cmdReceiver)
        awaitClose {
            SyncChannelCmdManager.unSubscribe("hello.hitch.passenger.bargain", "cancel.bargain", cmdReceiver)
        }
    }
}
