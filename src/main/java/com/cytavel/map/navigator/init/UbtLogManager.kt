/*
 * Declares logging of events and errors, each keyed by tag, event type and content, plus tracking
 * of clicks, exposures and page start and end.
 */
package com.cytavel.map.navigator.init

interface UbtLogManager {
    fun logEvent(tag: String, eventType: String, content: String)

    /**
     * Only the extra value may be null here.
     */
    fun logEventWithExtra(tag: String, eventType: String, content: String, extra: String?)

    fun logError(tag: String, eventType: String, content: String)

    fun logErrorWithExtra(tag: String, eventType: String, content: String, extra: String?)

    fun trackClick(event: String, platform: String, page: String)

    fun trackExposure(event: String, platform: String, page: String)

    fun trackPageStart(page: String, platform: String, key: String, value: String)

    fun trackPageEnd(page: String, platform: String, key: String, value: String)
}
