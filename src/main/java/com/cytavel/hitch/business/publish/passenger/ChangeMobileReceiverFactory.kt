/*
 * Supplies a new ChangeMobileReceiver on every call, as a no-argument function object.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.userbundle.receiver.ChangeMobileReceiver

internal class ChangeMobileReceiverFactory : () -> ChangeMobileReceiver {
    override fun invoke() = ChangeMobileReceiver()
}
