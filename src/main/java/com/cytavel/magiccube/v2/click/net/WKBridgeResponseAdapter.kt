package com.cytavel.magiccube.v2.click.net

import com.cytavel.magiccube.v2.js.bridges.model.SetStateFuncArgs

/** The response to [request] that a card's script reported through setState. */
class WKBridgeResponseAdapter(args: SetStateFuncArgs, val request: WKBridgeRequestAdapter) : IResponseAdapter {
    val data: Map<String, Any?> = args.onNativeRequestEnd?.response ?: emptyMap()
}
