package com.cytavel.hitch.business.main.passenger

import com.cytavel.vehicle.CmdReceiver
import com.cytavel.vehicle.pull.model.SyncInboxDTO
import kotlinx.coroutines.channels.ProducerScope

class ModifyDiscussCmdReceiver(private val producerScope: ProducerScope<SyncInboxDTO>) : CmdReceiver {

    /**
     * The name comes from this instance's hashCode, so each collection registers under its own
     * name.
     */
    override fun getCmdName(): String = hashCode().toString()

    override fun handleSyncInbox(syncInboxDTO: SyncInboxDTO) {
        producerScope.a_(syncInboxDTO)
    }

    override fun reset() {
        //do nothing
    }
}
