/*
 * Exposes two hybrid methods under the "business/h5offline" service name. One forwards a
 * JavaScript ajax call to PhAjaxService, and the other forwards it to PhPreRequestService with the
 * flag set to true. Both pass along the hosting webView so answers can be sent back to the page.
 */
package com.cytavel.h5offline.prerequest

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService

@HybridService(name = "business/h5offline")
class HybridHitchService : BaseHybridService() {
    private var ajaxService = PhAjaxService()
    private var preRequestService = PhPreRequestService()

    @HybridMethod
    fun ajaxRequestFromLocal(jsCallProto: JsCallProto) {
        ajaxService.ajaxRequestByLocal(jsCallProto, webView)
    }

    @HybridMethod
    fun ajaxRequestPreRequest(jsCallProto: JsCallProto) {
        preRequestService.preRequestByLocal(jsCallProto, webView, true)
    }
}
