/*
 * Serves two voice call requests from React Native. getSelfUserInfo resolves a promise with the
 * current chat user's avatar, name and sex. startVoiceCall turns a JS map into a call user model
 * and passes it to the call manager.
 */
package com.cytavel.rnbridge.bridge

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.common.util.AppUtils
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.call.HitchImCallManager
import com.cytavel.hlphrn.bridge.voice.HLPHRNVoiceCallService
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchVoiceCallModule : HLPHRNVoiceCallService {
    override fun getSelfUserInfo(businessType: Int, callback: Promise) {
        val application = AppUtils.application
        // Without an application, the promise resolves with null rather than rejecting, so JS must
        // handle a null result.
        if (application == null) {
            callback.resolve(null)
            return
        }
        val chatUser = HitchImManager.getChatUserInfo(application, businessType)
        val writableMap = Arguments.createMap()
        writableMap.putInt("avatarIndex", chatUser.avatarIndex)
        writableMap.putString("avatarUrl", chatUser.avatar)
        writableMap.putString("nickname", chatUser.nickname)
        writableMap.putString("sex", chatUser.sex)
        callback.resolve(writableMap)
    }

    override fun startVoiceCall(
        activity: FragmentActivity,
        imCallUserInfoMap: ReadableMap,
        phoneCallback: Callback,
    ) {
        // The coroutine is tied to the activity's lifecycle, so if the activity is destroyed
        // first, no call starts and phoneCallback is never invoked.
        activity.lifecycleScope.launch {
            // Convert the JS map to the call user model off the main thread
            val userInfo = withContext(Dispatchers.IO) {
                val hashMap = imCallUserInfoMap.toHashMap()
                // Round-trips the map through JSON so its keys fill ImCallUserInfo fields by name.
                val imCallUserInfo = JsonUtils.fromJson(JsonWrapper.toJson(hashMap), ImCallUserInfo::class.java)
                imCallUserInfo
            }
            // phoneCallback runs, with no arguments, only when startCall runs this lambda.
            HitchImCallManager.startCall(activity, userInfo, 1, null) {
                phoneCallback.invoke()
            }
        }
    }
}
