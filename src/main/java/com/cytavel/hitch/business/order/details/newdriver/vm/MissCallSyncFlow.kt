/*
 * Turns missed-call commands from the sync channel into producer items. An anonymous receiver
 * passes each SyncInboxDTO to trySend, is subscribed under the hitch.vm channel with the
 * missed-call command key, and is unsubscribed when the producer closes.
 */
package com.cytavel.hitch.business.order.details.newdriver.vm

import com.cytavel.vehicle.CmdReceiver
import com.cytavel.vehicle.SyncChannelCmdManager
import com.cytavel.vehicle.pull.model.SyncInboxDTO
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<SyncInboxDTO>.missCallSyncFlow() {
    val cmdReceiver = object : CmdReceiver {


        override fun receive(syncInboxDTO: SyncInboxDTO) {
            trySend(syncInboxDTO)
        }

        override fun finishReceive() {}

        // The id comes from this receiver instance's hash code.
        override val cmdReceiverId: String
            get() = hashCode().toString()

    }

    SyncChannelCmdManager.subscribe(
        "hitch.vm", "hitch.driver.vm.missed.call.cmd", cmdReceiver
    );

    // Keeps the producer open until its channel closes, then unsubscribes the same receiver
    // object.
    awaitClose {
        SyncChannelCmdManager.unSubscribe("hitch.vm", "hitch.driver.vm.missed.call.cmd", cmdReceiver)
    }
}
