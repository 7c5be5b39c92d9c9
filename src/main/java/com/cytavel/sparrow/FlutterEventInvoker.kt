/*
 * Stream handler that keeps the sink Flutter supplies while a listener is attached and pushes
 * method names through it. Once onCancel clears the sink, invoke silently does nothing.
 */
package com.cytavel.sparrow

import io.flutter.plugin.common.EventChannel

class FlutterEventInvoker : EventChannel.StreamHandler {

    var eventSink: EventChannel.EventSink? = null

    fun invoke(method: String) {
        eventSink?.success(method)
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        this.eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }
}
