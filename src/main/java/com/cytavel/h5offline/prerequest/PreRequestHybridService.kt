/*
 * Registers the hybrid service "business/ajax" with three page-callable methods. The first sends
 * plain proxied requests to PhAjaxService. The other two use PhPreRequestService, which tries
 * cached pre-request data first, with isAjax true for ajax and the default false for fetch.
 */
package com.cytavel.h5offline.prerequest

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService

/**
 * @Description H5预请求
 */
@HybridService(name = "business/ajax")
class PreRequestHybridService : BaseHybridService() {

    private var ajaxService: PhAjaxService = PhAjaxService()
    private var preRequestService: PhPreRequestService = PhPreRequestService()

    /**
     * 本地代理请求 ajax
     */
    @HybridMethod
    fun ajaxRequestFromLocal(jsCallProto: JsCallProto) {
        // The call is skipped when no web view is attached.
        webView?.also {
            ajaxService.ajaxRequestByLocal(jsCallProto, it)
        }
    }

    /**
     * ajax请求，优先使用预请求数据
     */
    @HybridMethod
    fun ajaxRequestPreRequest(jsCallProto: JsCallProto) {
        preRequestService.preRequestByLocal(jsCallProto, webView, true)
    }

    /**
     * fetch请求，优先使用预请求数据
     */
    @HybridMethod
    fun fetchRequestPreRequest(jsCallProto: JsCallProto) {
        preRequestService.preRequestByLocal(jsCallProto, webView)
    }
}
