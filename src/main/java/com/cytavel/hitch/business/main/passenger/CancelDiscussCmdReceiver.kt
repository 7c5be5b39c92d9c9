/*
 * Forwards each sync-channel command it receives into the flow's producer scope with trySend. It
 * does nothing when a receive finishes.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.vehicle.CmdReceiver
import com.cytavel.vehicle.pull.model.SyncInboxDTO
import kotlinx.coroutines.channels.ProducerScope

internal class CancelDiscussCmdReceiver(private val scope: ProducerScope<SyncInboxDTO>) : CmdReceiver {

    override val cmdReceiverId: String get() = hashCode().toString()

    override fun receive(syncInboxDTO: SyncInboxDTO) {
        scope.trySend(syncInboxDTO)
    }

    override fun finishReceive() {
    }

}
