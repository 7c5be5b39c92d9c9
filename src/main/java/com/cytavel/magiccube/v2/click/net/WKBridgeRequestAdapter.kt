package com.cytavel.magiccube.v2.click.net

import com.cytavel.magiccube.v2.js.bridges.model.SetStateFuncArgs

/** The request that a card's script reported through setState's onNativeRequestEnd. */
class WKBridgeRequestAdapter(args: SetStateFuncArgs) {
    val params: Map<String, Any?> = args.onNativeRequestEnd?.request ?: emptyMap()
}
