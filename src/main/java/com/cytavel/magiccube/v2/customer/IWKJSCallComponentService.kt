/*
 * Receives a JS bridge call addressed to a component, wrapped as proto.
 */
package com.cytavel.magiccube.v2.customer

import com.cytavel.magiccube.v2.js.bridges.wk.IJSBridgeProtoWrapper

/**
 * JS 调用组件时的回调
 */
interface IWKJSCallComponentService {

    fun onJSCallComponent(proto: IJSBridgeProtoWrapper)

}
