/*
 * Runs as a no-argument action: it logs the CLICK_CALL_SEND_MESSAGE event with the current user
 * and order guid, opens HitchChatActivity for the target user, then dismisses the given dialog.
 */
package com.cytavel.hitch.business.im.call

import android.content.Context
import android.content.DialogInterface

import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.imbundle.ImManager

internal class HitchRejectCallTipsAction constructor(
    private val orderGuid: String,
    private val context: Context,
    private val dialog: DialogInterface,
    private val targetUserId: String?
) : () -> Unit {

    override fun invoke() {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_CALL_SEND_MESSAGE,
            "user_guid" to ImManager.getCurrentUserId(),
            "order_id" to orderGuid
        )
        val imEntity = HitchImDataEntity()
        // Only targetUserId is set; a null id is sent as "".
        imEntity.targetUserId = targetUserId ?: ""
        // The chat screen is started from the supplied context before the dialog is dismissed.
        HitchChatActivity.start(context, imEntity)
        dialog.dismiss()
    }
}
