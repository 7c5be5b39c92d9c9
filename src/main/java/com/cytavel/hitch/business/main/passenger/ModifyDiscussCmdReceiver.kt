/*
 * Bridges push callbacks into a coroutine channel. Each SyncInboxDTO that is received is handed to
 * the producer scope that owns this receiver.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.vehicle.CmdReceiver
import com.cytavel.vehicle.pull.model.SyncInboxDTO
import kotlinx.coroutines.channels.ProducerScope

class ModifyDiscussCmdReceiver(private val producerScope: ProducerScope<SyncInboxDTO>) : CmdReceiver {

    /**
     * There is no hashCode override, so the id follows this instance's identity.
     */
    override val cmdReceiverId: String get() = hashCode().toString()

    override fun receive(syncInboxDTO: SyncInboxDTO) {
        // trySend never suspends; a message is dropped silently if the channel is full or closed.
        producerScope.trySend(syncInboxDTO)
    }

    override fun finishReceive() {
        //do nothing
    }
}
