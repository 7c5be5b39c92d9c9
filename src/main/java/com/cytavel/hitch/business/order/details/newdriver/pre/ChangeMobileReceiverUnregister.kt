/*
 * Cleanup callback for a ChangeMobileReceiver: it clears the receiver's mobile-change listener,
 * then unregisters the receiver from the activity's LocalBroadcastManager.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.userbundle.receiver.ChangeMobileReceiver

private class ChangeMobileReceiverUnregister(
    private val receiver: ChangeMobileReceiver,
    private val activity: HitchDriverPreOrderDetailActivity
) : () -> Unit {
    override fun invoke() {
        receiver.setOnMobileChangeListener(null)
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver)
    }
}
