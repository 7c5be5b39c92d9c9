/*
 * Routes error reports and tracking events to the initializer, catching exceptions the initializer
 * throws so they do not reach the caller; errors are also logged.
 */
package com.cytavel.library.lego.utils

import com.cytavel.library.lego.getInitializer

object LegoTrackHelper {

    /**
     * 报单条异常
     */
    fun reportException(e: Exception) {
        // In debug mode the exception is rethrown so it surfaces at once; otherwise it is reported
        // with an empty event and key.
        if (isDebugEnabled()) {
            throw e
        }
        reportError("", "", e)
    }

    /**
     * 报单条异常
     */
    fun reportError(event: String, key: String, e: Exception) {
        log(event, e.message)
        try {
            // Each error becomes a legoException event in the platform_lego category carrying the
            // event, key and message, with a null message sent as empty.
            trackEvent("legoException", "platform_lego", hashMapOf("event" to event, "key" to key, "msg" to (e.message ?: "")))
        } catch (e: Exception) {
            log("LegoLego", "上传谛听失败", e.message)
        }
    }

    fun trackPageEvent(categoryId: String, pageId: String, moduleId: String, map: HashMap<String, String>? = null) {
        try {
            getInitializer()?.exposeModuleParams(categoryId, pageId, moduleId, map)
        } catch (e: Exception) {
            //ignore
        }
    }

    /**
     *事件
     */
    fun trackEvent(eventID: String, categoryId: String, map: HashMap<String, String>? = null) {
        try {
            getInitializer()?.customPagePoint(eventID, categoryId, map)
        } catch (e: Exception) {
            //ignore
        }
    }

    /**
     * 平台上报事件
     */
    fun trackPlatformEvent(eventId: String, businessInfo: HashMap<String, String>) {
        trackEvent(eventId, "platform_lego", businessInfo)

    }

    /**
     * Guarded like trackEvent but sent through customBasePagePoint.
     */
    fun trackPoint(pointId: String, categoryId: String, map: HashMap<String, String>? = null) {
        try {
            getInitializer()?.customBasePagePoint(pointId, categoryId, map)
        } catch (e: Exception) {
            //ignore
        }
    }
}
