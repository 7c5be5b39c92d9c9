package com.cytavel.magiccube.v2.click

/**
 * Passed to onCallNativePro to answer with a code result, events or params.
 */
interface JSNotifier {

    fun notifyCodeResult(code: Int, message: String, data: Map<String, Any?>?)

    fun notifyEvent(eventName: String, data: Map<String, Any?>?)

    fun notifyParams(data: Map<String, Any?>?)
}
