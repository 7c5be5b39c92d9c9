/*
 * Contract the voice bridge module looks up at runtime: one method resolves the caller's own user
 * info, the other starts a call.
 */
package com.cytavel.hlphrn.bridge.voice

import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap

interface HLPHRNVoiceCallService {
    fun getSelfUserInfo(businessType: Int, callback: Promise)
    fun startVoiceCall(
        activity: FragmentActivity,
        imCallUserInfoMap: ReadableMap,
        phoneCallback: Callback
    )
}
