/*
 * Exposes one call to web pages under the hybrid service name MarketingExpose. The call takes a
 * link from the page's request model, has HBReporterManager rewrite its ad source parameter, and
 * sends the result back as "link".
 */
package com.cytavel.ads.jsservice

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.ads.dataservice.model.Model
import com.cytavel.ads.reporter.HBReporterManager
import com.cytavel.ads.utils.JsonUtils

import org.json.JSONObject

/**
 *@class MarketingExposeHybridService
 */

@HybridService(name = "MarketingExpose")
class MarketingExposeHybridService : BaseHybridService() {
    @HybridMethod
    fun mobileAdReplacementWithLink(jsCallProto: JsCallProto) {
        // Read before the try so that both the success reply and the failure reply go to the same
        // waiting script callback.
        val callId = jsCallProto.callbackId
        try {
            val result = JSONObject()
            val jsonData = JsonUtils.fromJson(jsCallProto.model, Model::class.java)
            // If the link is present but not a string, the cast throws and the page gets
            // callbackFail rather than a reply.
            result.put(
                "link", HBReporterManager.replaceAdSourceParam(
                    activity, jsonData?.get("link") as String? //需要替换的链接
                )
            )
            jsCallbackHandler.callbackOk(result, callId)
        } catch (e: java.lang.Exception) {
            // Any exception from parsing, the cast or the rewrite gives the page a bare failure
            // with no error detail.
            jsCallbackHandler.callbackFail(callId)
        }
    }
}
