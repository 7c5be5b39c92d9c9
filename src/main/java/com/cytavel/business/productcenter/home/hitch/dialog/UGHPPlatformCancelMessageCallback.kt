/*
 * Adapts a message into a no-argument callback that calls its complete method.
 */
package com.cytavel.business.productcenter.home.hitch.dialog

private class UGHPPlatformCancelMessageCallback(private val message: UGHPPlatformCancelMessage) : () -> Unit {
    override fun invoke() {
        message.complete()
    }
}
