/*
 * Listens for session-to-native and page close or back events from the H5 container. Only the
 * session event passes the page params to ActivityResultManager, while the other actions are just
 * logged, and interceptEvent always returns false.
 */
package com.dalbelio.hybrid.plugin

import android.util.Log

import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5Plugin
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.dalbelio.hybrid.mananger.ActivityResultManager

class SessionListenerPlugin : H5SimplePlugin() {

    override fun handleEvent(event: H5Event?, context: H5BridgeContext?): Boolean {
        return super.handleEvent(event, context)
    }

    override fun interceptEvent(event: H5Event, context: H5BridgeContext?): Boolean {
        val eventName = event.action
        Log.d("SessionListenerPlugin", "event name : $eventName params : ${event.h5page?.params?.size() ?: -1}")
        if (H5Plugin.CommonEvents.H5_AL_SESSION_TO_NATIVE == eventName) {
            // Params may be null when the event has no page.
            ActivityResultManager.interceptEvent(event.h5page?.params)
        }
        return false
    }

    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        // All four actions must be registered here, or interceptEvent never sees them.
        ACTIONS.forEach { action -> filter.addAction(action) }
    }

    companion object {
        val ACTIONS = arrayOf(
            H5Plugin.CommonEvents.H5_AL_SESSION_TO_NATIVE, "h5PageClose",
            "closeWebview", "h5PageBack"
        )
    }

}
