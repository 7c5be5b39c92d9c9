package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

/**
 * Album entry in the more panel: records the click, then opens the picker.
 */
internal class AlbumMoreAction(private val activity: HitchChatActivity) : () -> Unit {

    override fun invoke() {
        HitchUbt.trackClick(HitchClickUbtLogValues.IM_CLICK_CHAT_MORE_ALBUM)
        // The album was found, so its tip on the more entry is not shown again.
        HitchSPConfig.getSpHandle(activity).putBoolean(HitchSPConfig.getAlbumOptionTipKey(), true)

        activity.easyCaptureOrPick.pickImageWithPermission()
    }

}
