package com.cytavel.hitch.business.main.passenger

import com.cytavel.vehicle.CmdReceiver
import com.cytavel.vehicle.pull.model.SyncInboxDTO
import kotlinx.coroutines.channels.ProducerScope

/**
 * Receiver for delete-bargain pushes, registered by cancelDiscussSyncFlow. Its name comes from its
 * identity hash.
 */
internal class CancelDiscussCmdReceiver(private val scope: ProducerScope<SyncInboxDTO>) : CmdReceiver {

    override fun getCmdName(): String = hashCode().toString()

    override fun handleSyncInbox(syncInboxDTO: SyncInboxDTO) {
        scope.a_(syncInboxDTO)
    }

    override fun reset() {
    }

}
