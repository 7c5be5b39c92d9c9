/*
 * Records a click event for the free-fee notification share button, sending the presenter's click
 * params, or an empty value when they are null.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class FreeOrderShareAction(private val activity: HitchChatActivity) : () -> Unit {
    override fun invoke() {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_IM_CHAT_HITCH_FREEFEE_NOTIFY_SHARE,
            activity.getPresenter().getClickParams().orEmpty()
        )
    }
}
