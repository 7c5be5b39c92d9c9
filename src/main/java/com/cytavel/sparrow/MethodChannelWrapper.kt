/*
 * Adapts Flutter's MethodChannel to the project's MethodChannel interface, folding Flutter's three
 * result outcomes into CallbackResult's success and error calls.
 */
package com.cytavel.sparrow

import com.cytavel.sparrow_event.interfaces.CallbackResult
import com.cytavel.sparrow_event.interfaces.MethodChannel

class MethodChannelWrapper(private val methodChannel: io.flutter.plugin.common.MethodChannel) : MethodChannel {

    override fun invokeMethod(method: String, arguments: Any?) {
        methodChannel.invokeMethod(method, arguments)
    }

    /**
     * With a null callback the call is still sent, but its outcome is dropped.
     */
    override fun invokeMethod(method: String, argumets: Any?, callback: CallbackResult?) {
        methodChannel.invokeMethod(method, argumets, object : io.flutter.plugin.common.MethodChannel.Result {
            override fun success(result: Any?) {
                callback?.onSuccess(result)
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                // A null error message is passed on as an empty string.
                callback?.onError(errorCode, errorMessage ?: "")
            }

            override fun notImplemented() {
                // A missing handler on the Flutter side is reported through onError with code
                // "405" and a fixed message.
                callback?.onError("405", "Flutter侧未实现该方法")
            }
        })
    }
}
