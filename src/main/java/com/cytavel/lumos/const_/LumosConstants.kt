/*
 * Holds the method channel name used by initChannel and the action prefix that doSparrowNative
 * reroutes to nativeServiceAction.
 */
package com.cytavel.lumos.const_

class LumosConstants {
    companion object {
        const val channelName: String = "cytavel_channel_lumos"
        const val actionPrefix: String = "action:/"
    }
}
