/*
 * Lifecycle contract for a card bridge that is bound to a proto.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

interface ICardJSBridge {
    fun init()

    fun bind(proto: IJSBridgeProto)

    fun onDestroy()

    fun release()
}
