package com.cytavel.magiccube.v2.click

/**
 * Passed to onCallNativePro to answer with a code result, events or params.
 */
interface JSNotifier {

    fun notifyCodeResult(code: Int, message: String, data: Map<String, Any?>?)

    fun notifyEvent(eventName: String, data: Map<String, Any?>?)

    fun notifyParams(data: Map<String, Any?>?)

    /** Answers the call with [data] as its result. */
    fun notifySuccess(data: Map<String, Any>?) = notifyParams(data ?: emptyMap())

    /** Answers the call with an error and [message]. */
    fun notifyFail(message: String?) = notifyCodeResult(-1, message ?: "", null)
}
