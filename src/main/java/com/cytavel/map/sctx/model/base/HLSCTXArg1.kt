/*
 * Request credentials: timestamp, app key, signature, and a source defaulting to ANDROID_SDK.
 */
package com.cytavel.map.sctx.model.base

data class HLSCTXArg1(
    var timestamp: String = "",
    var appKey: String = "",
    var src: String = "ANDROID_SDK",
    var signature: String = ""
) {

}
