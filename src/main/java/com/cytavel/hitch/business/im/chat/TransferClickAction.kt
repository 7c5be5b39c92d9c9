/*
 * Logs a transfer click with the presenter's extraParams; the action does nothing else.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

internal class TransferClickAction(private val activity: HitchChatActivity): () -> Unit {

    override fun invoke() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_IM_TRANSFER, activity.getPresenter().extraParams)
    }

}
