package com.cytavel.magiccube.v2.js.bridges.model

/** setState's "onNativeRequestEnd": the request a card's script made natively and its response. */
class OnNativeRequestEndArgs {
    var request: HashMap<String, Any?>? = null
    var response: HashMap<String, Any?>? = null
}
