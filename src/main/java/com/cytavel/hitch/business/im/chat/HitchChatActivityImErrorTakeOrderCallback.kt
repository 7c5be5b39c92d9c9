/*
 * IM error dialog callback where both buttons end the chat screen. Confirm first logs the same
 * click event as its sibling callbacks, tagged type 2.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.dialog.IMErrorDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class HitchChatActivityImErrorTakeOrderCallback(private val activity: HitchChatActivity, private val map: HashMap<String, String>) : IMErrorDialog.Callback {

    override fun onClose() {
        activity.finish()
    }

    override fun onConfirm() {
        // put goes into the caller's map, so the type 2 tag stays there after the call.
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_IM_CHAT_DOWNGRADE_FLOAT_CALL, map.apply {
            put("type", "2")
        })
        activity.finish()
    }

}
