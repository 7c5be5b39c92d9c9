/*
 * Sends a named method call, with or without a callback for its result.
 */
package com.cytavel.sparrow_event.interfaces

interface MethodChannel {
    fun invokeMethod(method: String, arguments: Any?)

    fun invokeMethod(method: String, arguments: Any?, callback: CallbackResult?)
}
