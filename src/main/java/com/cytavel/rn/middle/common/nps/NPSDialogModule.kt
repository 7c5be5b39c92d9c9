/*
 * Tells the JavaScript side that the NPS dialog cannot be shown. Each showNpsDialog call sends one
 * show-failure event and displays nothing. The event carries the caller's dialogId, so the script
 * can match the failure to its request.
 */
package com.cytavel.rn.middle.common.nps

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.cytavel.rn.middle.common.HLReactContextBaseJavaModule

class NPSDialogModule(context: ReactApplicationContext) : HLReactContextBaseJavaModule(context) {

    companion object {
        const val DISMISS = "nps_dismiss" // NPS弹框被关闭
        const val SHOW_SUCCESS = "nps_show_success" // 展示弹框成功
        const val SHOW_FAIL = "nps_show_fail" // 展示弹框失败
        const val ON_EVENT = "nps_onEvent" // NPS弹框事件点击
    }

    /**
     * Puts the dialog id into the payload before the base module sends it, so every event from
     * this module carries a dialogId entry.
     */
    private fun sendNativeEvent(eventName: String, params: WritableMap, dialogId: String?) {
        params.putString("dialogId", dialogId)
        super.sendNativeEvent(eventName, params)
    }

    override fun getName(): String {
        return "NPSDialogModule"
    }

    @ReactMethod
    fun showNpsDialog(pageId: String, dialogId: String, npsData: ReadableMap?) {
        // This is the only outcome showNpsDialog has: the failure event with code 999 and this
        // message goes out on every call, whatever the page or data.
        sendNativeEvent(
            SHOW_FAIL, Arguments.createMap().apply {
                putInt("code", 999)
                putString("message", "顺风车独立app目前不支持")
            }, dialogId
        )
    }
}
