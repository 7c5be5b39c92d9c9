package com.dalbelio.hybrid.plugin

import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto

/** A hybrid service for the tests: answers with the arguments it was given. */
@HybridService(name = "test/echo")
class EchoHybridService : BaseHybridService() {
    @HybridMethod
    fun echo(jsCallProto: JsCallProto) {
        jsCallbackHandler.callbackOk(jsCallProto.model, jsCallProto.callbackId)
    }
}
