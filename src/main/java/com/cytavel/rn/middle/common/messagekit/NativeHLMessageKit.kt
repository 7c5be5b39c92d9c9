/*
 * Lets React Native pages attach or detach their host activity from message pushes. Each call
 * resolves pageId to an activity through RNContainerUtil and forwards it to the HLMessagePusher
 * singleton on the main thread.
 */
package com.cytavel.rn.middle.common.messagekit

import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.rn.middle.common.RNContainerUtil

class NativeHLMessageKit(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    override fun getName(): String {
        return "NativeHLMessageKit"
    }

    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    @ReactMethod
    fun register(pageId: String, pageUrl: String) {
        // If no activity is found for pageId, the call is dropped without error.
        val activity = RNContainerUtil.getActivity(pageId) ?: return
        // Posting to the main looper moves the pusher call onto the UI thread.
        mainHandler.post {
            HLMessagePusher.getInstance().receiveMessage(activity, pageUrl)
        }
    }

    @ReactMethod
    fun unRegister(pageId: String) {
        val activity = RNContainerUtil.getActivity(pageId) ?: return
        mainHandler.post {
            HLMessagePusher.getInstance().unregisterReceiver(activity)
        }
    }

}
