/*
 * Turns sync-channel commands into a Flow of SyncInboxDTO: each collection subscribes a new
 * receiver for one fixed channel pair, forwards every received item, and unsubscribes that same
 * receiver when the collector cancels.
 */
package com.cytavel.hitch.business.main.driver.auth.vm

import com.cytavel.vehicle.CmdReceiver
import com.cytavel.vehicle.SyncChannelCmdManager
import com.cytavel.vehicle.pull.model.SyncInboxDTO
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal inline fun syncFlowProvider(): Flow<SyncInboxDTO> {
    return callbackFlow<SyncInboxDTO> {
        val cmdReceiver: CmdReceiver = object : CmdReceiver {
            override val cmdReceiverId: String get() {
                return hashCode().toString()
            }

            override fun receive(syncInboxDTO: SyncInboxDTO) {
                // trySend never suspends, so an item is dropped if the buffer is full or the flow
                // is closed.
                trySend(syncInboxDTO)
            }

            override fun finishReceive() {
                // no-op
            }
        }

        SyncChannelCmdManager.subscribe("hello.hitch.passenger", "hitch.driver.home.page", cmdReceiver)
        awaitClose {
            SyncChannelCmdManager.unSubscribe("hello.hitch.passenger", "hitch.driver.home.page", cmdReceiver)
        }
    }
}
