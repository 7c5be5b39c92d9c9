/*
 * Reacts to IM connection results for the chat screen. Failures go to the presenter and trigger a
 * reconnect only when the message equals the IM manager's reconnect error message. Success
 * initializes the call manager.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.call.HitchImCallManager
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.interfaces.ImConnectCallback

class HitchChatActivityImConnectCallback(private val activity: HitchChatActivity) : ImConnectCallback {
    override fun onConnectFail(errMsg: String) {
        activity.presenter.onConnectFailed(errMsg)
        if (ImManager.getReconnectErrorMsg() == errMsg) {
            HitchImManager.reConnect(activity.application)
        }
    }

    override fun onConnectSuccess() {
        HitchImCallManager.init(activity.application)
    }
}
