/*
 * Routes events and method calls through one lazily created shared handler. The handler holds at
 * most one event sinker and one method channel, and registering a new one replaces the old one.
 * Until a sinker or channel is registered, sendEvent returns false, invokeMethod answers with an
 * error through its callback, and invokeMethodWithoutResult does nothing.
 */
package com.cytavel.sparrow_event.impl

import com.cytavel.sparrow_event.interfaces.CallbackResult
import com.cytavel.sparrow_event.interfaces.EventInvoker
import com.cytavel.sparrow_event.interfaces.EventSinker
import com.cytavel.sparrow_event.interfaces.EventSinkerHolder
import com.cytavel.sparrow_event.interfaces.MethodChannel
import com.cytavel.sparrow_event.interfaces.MethodChannelHolder
import java.io.Serializable

class SparrowEventHandler private constructor() : EventInvoker, EventSinkerHolder, MethodChannelHolder {

    companion object {
        const val EVENT_NAME_KEY = "__event_name__"

        private var instance: SparrowEventHandler? = null

        fun getInstance(): SparrowEventHandler? {
            if (instance == null) {
                instance = SparrowEventHandler()
            }
            return instance
        }

        /**
         * Replaces the shared handler; passing null makes the next getInstance call build a fresh
         * one with no sinker and no channel.
         */
        fun setInstance(handler: SparrowEventHandler?) {
            instance = handler
        }

        @Synchronized
        fun getSynchronizedInstance(): SparrowEventHandler {
            return getInstance()!!
        }
    }

    var eventSinker: EventSinker? = null

    var methodChannel: MethodChannel? = null


    override fun invokeMethod(methodName: String, params: Map<String, Serializable>, result: CallbackResult) {
        if (methodChannel != null) {
            methodChannel?.invokeMethod(methodName, params, result)
        } else {
            // Without a channel the callback still gets an answer: code "404" and a fixed message.
            result.onError("404", "通道未连接成功")
        }
    }

    override fun sendEvent(name: String, params: Map<String, Serializable>): Boolean {
        if (name.isEmpty()) {
            return false
        }
        if (eventSinker == null) {
            println("SPARROW: eventSinker为null")
            return false
        }
        // Copies the caller's params and adds the event name under EVENT_NAME_KEY, overwriting any
        // entry with that key. For example, sendEvent("login", {"id": 7}) delivers {"id": 7,
        // "__event_name__": "login"}.
        val map = params.toMutableMap()
        map[EVENT_NAME_KEY] = name
        eventSinker?.success(map)
        return true
    }

    override fun registerEventSinker(eventSinker: EventSinker) {
        this.eventSinker = eventSinker
    }

    override fun registerMethodChannel(methodChannel: MethodChannel) {
        this.methodChannel = methodChannel
    }

    /**
     * With no channel registered, the call is dropped silently.
     */
    override fun invokeMethodWithoutResult(methodName: String, params: Map<String, Serializable>) {
        methodChannel?.invokeMethod(methodName, params)
    }

    override fun clearMethodChannel() {
        this.methodChannel = null
    }

    override fun clearEventSinker() {
        this.eventSinker = null
    }
}
