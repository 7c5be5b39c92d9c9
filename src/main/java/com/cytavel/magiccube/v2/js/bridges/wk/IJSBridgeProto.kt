/*
 * Adds lookup of a view node by name to the call wrapper.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.node.VNode

interface IJSBridgeProto: IJSBridgeProtoWrapper {
    fun getVNode(name: String?): VNode?
}
