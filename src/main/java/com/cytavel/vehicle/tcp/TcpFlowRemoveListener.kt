/*
 * When invoked, this callback unregisters the given listener from HitchOrderReceiver for the given
 * set of codes.
 */
package com.cytavel.vehicle.tcp

import com.cytavel.hitch.receiver.HitchOrderReceiver

private class TcpFlowRemoveListener(private val codes: Set<Int>,
                                    private val listener: (Int, String?) -> Unit) : () -> Unit {

    override fun invoke() {
        HitchOrderReceiver.removeTcpListener(codes, listener)
    }
}
