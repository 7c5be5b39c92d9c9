/*
 * Builds cold flows of driver bargain-modification messages. Each collection creates its own
 * ModifyDiscussCmdReceiver and subscribes it to the passenger bargain channel. Cancelling the
 * collection unsubscribes that same receiver.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.vehicle.SyncChannelCmdManager
import com.cytavel.vehicle.pull.model.SyncInboxDTO
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

//修改议价价格消息
val modifyDiscussSyncFlowProvider: () -> Flow<SyncInboxDTO> = {
    channelFlow<SyncInboxDTO> {
        val cmdReceiver = ModifyDiscussCmdReceiver(this)
        SyncChannelCmdManager.subscribe(
            "hello.hitch.passenger.bargain",
            "driver.modify.bargain",
            cmdReceiver,
        )
        // This suspends until the collector cancels. Without it, the block would finish while the
        // receiver stayed subscribed.
        awaitClose {
            // The topic strings and the receiver instance must match the subscribe call exactly.
            SyncChannelCmdManager.unSubscribe(
                "hello.hitch.passenger.bargain",
                "driver.modify.bargain",
                cmdReceiver,
            )
        }
    }
}
