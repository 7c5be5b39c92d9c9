/*
 * Wraps one named Flutter MethodChannel in both directions. invokeMethod sends a call to Dart and
 * reports the reply to the given MethodChannel.Result. Calls arriving from Dart are routed by
 * method name to handlers added with registerHandler. The handlers map is the only state shared
 * between the two sides.
 */
package com.cytavel.lumos.channel

import android.text.TextUtils
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

// Handler for a method invoked from the Flutter side: receives the call arguments and the result to answer with
typealias LumosMethodCallHandler = (Any?, MethodChannel.Result) -> Unit

class ChannelHolder constructor(
    name: String,
    messenger: BinaryMessenger,
) {
    private val channel: MethodChannel = MethodChannel(messenger, name)

    init {
        channel.setMethodCallHandler(object : MethodChannel.MethodCallHandler {
            override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
                val method = call.method
                // A null or empty method name is rejected before the lookup.
                if (TextUtils.isEmpty(method)) {
                    result.notImplemented()
                    return
                }
                // Method names with no registered handler get notImplemented, so Dart sees a
                // missing-plugin style reply.
                val func = handlers[method]
                if (func == null) {
                    result.notImplemented()
                    return
                }
                func(call.arguments, result)
            }
        })
    }

    fun invokeMethod(method: String, arguments: Any?, callback: MethodChannel.Result) {
        channel.invokeMethod(method, arguments, callback)
    }

    /**
     * Declared after the init block, so it is initialized later during construction; the handler
     * closure reads it only when a call arrives.
     */
    private val handlers: MutableMap<String, LumosMethodCallHandler> = mutableMapOf()

    /**
     * Registering the same name again replaces the earlier handler.
     */
    fun registerHandler(name: String, handler: LumosMethodCallHandler) {
        this.handlers[name] = handler
    }

}
