package com.cytavel.hlphrn.bridge.im

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage

class ImDataModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName(): String {
        return "ImDataModule"
    }

    /**
     * One lazily created listener is passed to both register and unregister, so unregister gets
     * the same object that register added.
     */
    private val imListener by lazy { ImDataModuleListener(this) }

    /**
     * addListener and removeListeners do nothing, but React Native's NativeEventEmitter on the JS
     * side calls them.
     */
    @ReactMethod
    fun addListener(eventName: String) {
    }

    @ReactMethod
    fun removeListeners(count: Int) {
    }

    @ReactMethod
    fun registerImMessageListener() {
        // onImMessageReceived events reach JS only after this has been called.
        ImManager.addMessageListener(imListener)
    }

    @ReactMethod
    fun unregisterImMessageListener() {
        ImManager.removeMessageListener(imListener)
    }

    @ReactMethod
    fun getTargetConversationLocalUnreadCount(bizType:Int,targetUserId:String,callback: Promise) {
        // The unread count is resolved as a string, so JS must parse it.
        callback.resolve(((ImData.forBizType(bizType).getTargetLocalUnreadCount(targetUserId))).toString())
    }

    @ReactMethod
    fun getAllConversationUnreadCount(callback: Promise) {
        callback.resolve((ImData.getAllConversationUnreadCount()).toString())
    }

    internal fun sendTCPEvent(msg: ImMessage) {
        // JS subscribes to "onImMessageReceived" to get each message as built by translateToMap.
        this.reactApplicationContext?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit("onImMessageReceived", translateToMap(msg))
    }

    private fun translateToMap(msg: ImMessage): WritableMap {
        val params = Arguments.createMap();
        // id and ts are sent as strings, not numbers.
        params.putString("id", msg.id.toString())
        params.putString("myUserGuid", msg.myUserGuid)
        params.putString("msgId", msg.msgId)
        params.putString("data", msg.data)
        params.putInt("type", msg.type)
        params.putString("fromUserGuid", msg.fromUserGuid)
        params.putString("toUserGuid", msg.toUserGuid)
        params.putString("ts", msg.ts.toString())
        params.putInt("localRead", msg.localRead)
        params.putInt("localState", msg.localState)
        params.putInt("bizType", msg.bizType)
        params.putInt("readReceipt", msg.readReceipt)
        params.putString("passengerOrderGuid", msg.passengerOrderGuid)
        params.putString("driverOrderGuid", msg.driverOrderGuid)
        params.putBoolean("ignore", msg.ignore)
        // A null implicit is sent as false.
        params.putBoolean("implicit", msg.implicit ?: false)
        // show is always sent as null, whatever the message holds.
        params.putNull("show")
        params.putString("fromNickname", msg.fromNickname)
        params.putString("fromAvatarUrl", msg.fromAvatarUrl)
        params.putInt("fromAvatarIndex", msg.fromAvatarIndex)
        params.putString("toNickName", msg.toNickName)
        params.putString("toAvatarUrl", msg.toAvatarUrl)
        params.putInt("toAvatarIndex", msg.toAvatarIndex)
        params.putInt("os", msg.os)
        params.putInt("quickMsgType", msg.quickMsgType)
        params.putBoolean("showTime", msg.showTime)
        params.putString("nickName", msg.nickName)
        params.putInt("avatarIndex", msg.avatarIndex)
        params.putString("avatarUrl", msg.avatarUrl)
        params.putString("msgTime", msg.msgTime)
        return params
    }
}
