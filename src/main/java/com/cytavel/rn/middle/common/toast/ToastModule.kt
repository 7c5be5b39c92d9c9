/*
 * Exposes a React Native module named ToastModule. Its showToast call passes the message and
 * duration unchanged to Toasts.toast, using a context saved in the companion object when the
 * module is built.
 */
package com.cytavel.rn.middle.common.toast

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.cytavel.ads.ext.Toasts

class ToastModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    init {
        ToastModule.reactContext = context
    }

    companion object {
        var reactContext: ReactApplicationContext? = null
    }

    override fun getName(): String {
        return "ToastModule"
    }

    @ReactMethod
    fun showToast(msg: String, duration: Int) {
        // If no context has been stored, the call does nothing.
        reactContext?.let {
            Toasts.toast(it, msg, duration)
        }

    }
}
