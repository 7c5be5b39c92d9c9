/*
 * Serves as a base class for native modules that push events to JavaScript. sendNativeEvent emits
 * through the device event emitter. The empty addListener and removeListeners exist because
 * JavaScript's NativeEventEmitter calls them when subscriptions change.
 */
package com.cytavel.rn.middle.common

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

abstract class HLReactContextBaseJavaModule(context: ReactApplicationContext?) :
    ReactContextBaseJavaModule(context) {

    /**
     * The emitter is looked up on the first emit, not at construction. Because lazy caches its
     * result, a null lookup makes every later emit a no-op.
     */
    private val deviceModel: DeviceEventManagerModule.RCTDeviceEventEmitter? by lazy {
        reactApplicationContext?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
    }

    // RN与原生通信
    protected open fun sendNativeEvent(eventName: String, payload: WritableMap) {
        deviceModel?.emit(eventName, payload)
    }

    //开始,结束事件
    @ReactMethod
    fun addListener(eventName: String) {
    }

    //开始,结束事件
    @ReactMethod
    fun removeListeners(count: Int) {
    }
}
