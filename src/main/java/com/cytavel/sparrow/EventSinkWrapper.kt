/*
 * Adapts a Flutter EventChannel.EventSink to EventSinker, forwarding each success map unchanged
 * onto the Flutter event stream.
 */
package com.cytavel.sparrow

import com.cytavel.sparrow_event.interfaces.EventSinker
import io.flutter.plugin.common.EventChannel
import java.io.Serializable

class EventSinkWrapper(private val eventSink: EventChannel.EventSink) : EventSinker {

    override fun success(data: Map<String, Serializable>) {
        eventSink.success(data)
    }
}
