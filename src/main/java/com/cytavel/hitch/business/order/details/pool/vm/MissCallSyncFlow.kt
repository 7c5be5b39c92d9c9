package com.cytavel.hitch.business.order.details.pool.vm

import com.cytavel.vehicle.SyncChannelCmdManager
import com.cytavel.vehicle.pull.model.SyncInboxDTO
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

/**
 * 未接来电指令同步
 */
@ExperimentalCoroutinesApi
fun missCallSyncFlow(): Flow<SyncInboxDTO> = channelFlow {
    val cmdReceiver = missedCallCmdReceiver(this)
    SyncChannelCmdManager.registerCmdReceiver(
        "hitch.vm",
        "hitch.driver.vm.missed.call.cmd",
        cmdReceiver
    )
    // awaitClose keeps the flow open until the collector cancels, then unregisters the same
    // receiver instance under the same keys it registered with.
    awaitClose {
        SyncChannelCmdManager.unregisterCmdReceiver(
            "hitch.vm",
            "hitch.driver.vm.missed.call.cmd",
            cmdReceiver
        )
    }
}
