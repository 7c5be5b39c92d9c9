package com.cytavel.h5offline.track

import com.cytavel.h5offline.HBOffline

/**
 * Reports the H5 pre-requests (the page's url, the request's url, and how it went) to the event
 * tracker of HBOffline's config; nothing is sent before HBOffline.init.
 */
object TrackUtils {

    private const val LABEL = "h5offline"

    /** status: "1" sent, "2" answered, "3" failed. */
    @JvmStatic
    fun trackPreRequest(pageUrl: String, requestUrl: String, status: String) {
        track("h5_pre_request", mapOf("pageUrl" to pageUrl, "requestUrl" to requestUrl, "status" to status))
    }

    /** result "1" answered, "-1" failed; type "ajax" or "fetch". */
    @JvmStatic
    fun trackRequestResult(pageUrl: String, requestUrl: String, data: String, errorMessage: String?, result: String, type: String) {
        track("h5_pre_request_result", mapOf("pageUrl" to pageUrl, "requestUrl" to requestUrl, "data" to data,
            "errorMessage" to (errorMessage ?: ""), "result" to result, "type" to type))
    }

    @JvmStatic
    fun trackRequestException(pageUrl: String, requestUrl: String, data: String, errorMessage: String?) {
        track("h5_pre_request_exception", mapOf("pageUrl" to pageUrl, "requestUrl" to requestUrl, "data" to data,
            "errorMessage" to (errorMessage ?: "")))
    }

    @JvmStatic
    fun trackAjaxPreRequest(pageUrl: String, requestUrl: String) {
        track("h5_pre_request_use", mapOf("pageUrl" to pageUrl, "requestUrl" to requestUrl, "type" to "ajax"))
    }

    @JvmStatic
    fun trackFetchPreRequest(pageUrl: String, requestUrl: String) {
        track("h5_pre_request_use", mapOf("pageUrl" to pageUrl, "requestUrl" to requestUrl, "type" to "fetch"))
    }

    private fun track(eventId: String, params: Map<String, String>) {
        HBOffline.config?.eventTracker?.track(eventId, LABEL, params)
    }
}
