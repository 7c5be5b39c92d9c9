/*
 * Builds cold flows of driver-started bargain messages. Each collector gets its own
 * PreDiscussCmdReceiver, which stays subscribed on the passenger bargain channel until the
 * collection is cancelled.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.vehicle.SyncChannelCmdManager
import com.cytavel.vehicle.pull.model.SyncInboxDTO
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

//司机发起议价消息
val preDiscussSyncFlowProvider: () -> Flow<SyncInboxDTO> = {
    channelFlow<SyncInboxDTO> {
        val cmdReceiver = PreDiscussCmdReceiver(this)
        SyncChannelCmdManager.subscribe(
            "hello.hitch.passenger.bargain",
            "driver.start.bargain",
            cmdReceiver,
        )
        // This keeps the producer open until cancellation, then removes the subscription. Without
        // it, the receiver would remain registered after the flow ended.
        awaitClose {
            SyncChannelCmdManager.unSubscribe(
                "hello.hitch.passenger.bargain",
                "driver.start.bargain",
                cmdReceiver,
            )
        }
    }
}
