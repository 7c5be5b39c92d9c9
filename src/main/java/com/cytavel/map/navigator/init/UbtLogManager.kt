package com.cytavel.map.navigator.init

/**
 * Event and error logging, each with a variant taking a nullable extra.
 */
interface UbtLogManager {
    fun logEvent(tag: String, eventType: String, content: String)

    fun logEventWithExtra(tag: String, eventType: String, content: String, extra: String?)

    fun logError(tag: String, eventType: String, content: String)

    fun logErrorWithExtra(tag: String, eventType: String, content: String, extra: String?)
}
