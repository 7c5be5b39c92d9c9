package com.cytavel.hitch.business.order.details.newdriver.vm

import com.cytavel.vehicle.SyncChannelCmdManager

internal class MissCallUnregister(private val cmdReceiver: MissCallCmdReceiver) : () -> Unit {
    override fun invoke() {
        SyncChannelCmdManager.unregisterCmdReceiver("hitch.vm", "hitch.driver.vm.missed.call.cmd", cmdReceiver)
    }
}
