package com.cytavel.hitch.business.order.details.newdriver.vm

import com.cytavel.vehicle.CmdReceiver
import com.cytavel.vehicle.pull.model.SyncInboxDTO
import kotlinx.coroutines.channels.ProducerScope

internal class MissCallCmdReceiver(private val scope: ProducerScope<SyncInboxDTO>) : CmdReceiver {
    override fun getCmdName(): String {
        return hashCode().toString()
    }

    override fun handleSyncInbox(syncInboxDTO: SyncInboxDTO) {
        scope.offer(syncInboxDTO)
    }

    override fun reset() {

    }
}
