/*
 * Starts photo capture through the activity's picker after logging a click on the camera entry of
 * the more panel.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class CameraMoreAction(private val activity: HitchChatActivity) : () -> Unit {

    override fun invoke() {
        HitchUbt.trackClick(HitchClickUbtLogValues.IM_CLICK_CHAT_MORE_CAMERA)
        activity.easyCaptureOrPick.captureWithPermission()
    }

}
