/*
 * Exposes voice calls to JavaScript as "VoiceManager" and forwards each call to the first
 * HLPHRNVoiceCallService implementation that ServiceLoader finds.
 */
package com.cytavel.hlphrn.bridge.voice

import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.sankuai.waimai.router.service.ServiceLoader

class HitchVoiceCallModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    override fun getName() = "VoiceManager"

    /**
     * Resolved once, on first use; it is null when no implementation is registered, and then both
     * methods do nothing.
     */
    private val voiceCallImpl by lazy {
        ServiceLoader.load(HLPHRNVoiceCallService::class.java).getAll<HLPHRNVoiceCallService>().firstOrNull()
    }

    @ReactMethod
    fun getSelfUserInfo(businessType: Int, callback: Promise) {
        voiceCallImpl?.getSelfUserInfo(businessType,callback)
    }

    @ReactMethod
    fun startVoiceCall(imCallUserInfoMap: ReadableMap, phoneCallback: Callback) {
        // The call is skipped when there is no current activity or it is not a FragmentActivity.
        val activity = reactApplicationContext.currentActivity as? FragmentActivity
        if (activity != null) {
            voiceCallImpl?.startVoiceCall(activity,imCallUserInfoMap,phoneCallback)
        }
    }
}
