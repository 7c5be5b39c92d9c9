/*
 * Reports connectivity: isConnected returns the connect flag, which is true by default.
 */
package com.cytavel.hitch.event

class HitchNetworkEvent(var connect: Boolean = true) {

    fun isConnected(): Boolean {
        return connect
    }
}
