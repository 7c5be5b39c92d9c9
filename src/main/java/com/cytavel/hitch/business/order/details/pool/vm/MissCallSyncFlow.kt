/*
 * Bridges missed-call commands from SyncChannelCmdManager into a cold Flow. Each collection
 * registers its own receiver for the missed-call command on the "hitch.vm" channel, forwards every
 * command it gets into the flow, and unregisters that same receiver when the collector stops.
 */
package com.cytavel.hitch.business.order.details.pool.vm

import com.cytavel.vehicle.CmdReceiver
import com.cytavel.vehicle.SyncChannelCmdManager
import com.cytavel.vehicle.pull.model.SyncInboxDTO
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

/**
 * 未接来电指令同步
 */
@ExperimentalCoroutinesApi
fun missCallSyncFlow(): Flow<SyncInboxDTO> = channelFlow {
    val cmdReceiver = missedCallCmdReceiver(this)
    SyncChannelCmdManager.subscribe(
        "hitch.vm",
        "hitch.driver.vm.missed.call.cmd",
        cmdReceiver
    )
    // Suspends until the collector cancels; without it the block would return and the flow would
    // end at once. The unsubscribe must pass the same receiver instance registered above.
    awaitClose {
        SyncChannelCmdManager.unSubscribe(
            "hitch.vm",
            "hitch.driver.vm.missed.call.cmd",
            cmdReceiver
        )
    }
}

/** Hands each missed-call command to [scope]; a command is dropped when the channel is full or closed. */
private fun missedCallCmdReceiver(scope: ProducerScope<SyncInboxDTO>) = object : CmdReceiver {
    override fun receive(syncInboxDTO: SyncInboxDTO) {
        scope.trySend(syncInboxDTO)
    }

    override fun finishReceive() {}

    override val cmdReceiverId: String
        get() = hashCode().toString()
}
