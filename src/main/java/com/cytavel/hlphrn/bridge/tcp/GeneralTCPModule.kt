package com.cytavel.hlphrn.bridge.tcp

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableArray
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.util.concurrent.ConcurrentHashMap

/**
 * 通用服务端bridge
 */
class GeneralTCPModule(context: ReactApplicationContext?) : ReactContextBaseJavaModule(context) {

    companion object {
        const val NAME = "NotificationModule"
    }

    /**
     * The RN listener cache, TCP code to listener
     */
    private val listenerCacheHolder: ConcurrentHashMap<String, (code: Int, body: String) -> Unit>

    /**
     * Every module instance adds its own forwarder to the shared receiver and takes it off again in
     * invalidate. The forwarder passes on only codes that JS has registered.
     */
    private val forwarder: (code: Int, body: String) -> Unit = { code, body ->
        listenerCacheHolder[code.toString()]?.invoke(code, body)
    }

    init {
        context?.apply {
            CommonTCPReceiver.register(this)
            CommonTCPReceiver.addListener(forwarder)
        }
        // The forwarder reads this field when a notification arrives, not when the lambda is
        // created.
        listenerCacheHolder = ConcurrentHashMap()

    }

    /**
     * check whether the reactListener already exists if not just register.
     */
    private fun checkAndRegisterListener(code: String) {
        // With putIfAbsent, racing calls keep the first listener, so registering the same code
        // again changes nothing.
        listenerCacheHolder[code] ?: run {
            listenerCacheHolder.putIfAbsent(code, generateListener())
        }
    }

    /**
     * generate a real listener for a request-code
     */
    private fun generateListener(): (code: Int, body: String) -> Unit = { code, body ->
        sendTCPEvent(code.toString(), body)
    }

    /**
     * send tcp-event to RN
     * @param code TCP_CODE
     * @param body TCP body
     */
    private fun sendTCPEvent(code: String, body: String) {
        val eventParam = Arguments.createMap()
        eventParam.putString("code", code)
        eventParam.putString("body", body)
        eventParam.putString("userId", "")
        val eventMessage = Arguments.createMap()
        eventMessage.putString("source", "")
        val messages: WritableArray = Arguments.createArray()
        messages.pushMap(eventParam)
        eventMessage.putArray("messages", messages)
        val emitter = reactApplicationContext?.getJSModule(
            DeviceEventManagerModule.RCTDeviceEventEmitter::class.java
        )
        // The event name carries the code: code 1001 is emitted as "TcpEventReceive1001". With no
        // emitter, the event is dropped.
        emitter?.emit("TcpEventReceive$code", eventMessage)
    }

    /**
     * React Native's event emitter calls these two on the module. Subscriptions live in the device
     * event emitter, so nothing is stored here.
     */
    @ReactMethod
    fun addListener(eventName: String) {
        // Intentionally empty.
    }

    @ReactMethod
    fun removeListeners(count: Int) {
        // Intentionally empty.
    }

    override fun invalidate() {
        CommonTCPReceiver.removeListener(forwarder)
        super.invalidate()
    }

    override fun getName(): String {
        return NAME
    }

    @ReactMethod
    fun registerTcpCode(code: String?) {
        // Lookups use Int.toString(), so a code sent as "007" never matches a notification with
        // code 7.
        if (code.isNullOrBlank()) return
        checkAndRegisterListener(code)
    }
}
