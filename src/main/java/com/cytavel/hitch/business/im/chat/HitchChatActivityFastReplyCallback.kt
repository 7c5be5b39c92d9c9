/*
 * Completes a quick reply send by hiding loading. When the response code is 0 or the card status
 * is already 3, it stores the card against its message id; otherwise it resets the status to 0.
 * The row at the given position is redrawn either way.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.model.VehicleImQuickCardEntity

/**
 * 发送快捷回复后的回调
 */
internal class HitchChatActivityFastReplyCallback(
        private val activity: HitchChatActivity,
        private val entity: VehicleImQuickCardEntity,
        private val hitchChatItemEntity: HitchChatItemEntity,
        private val position: Int
) : (Int) -> Unit {

    override fun invoke(rspCode: Int) {
        activity.hideLoading()
        val msg = hitchChatItemEntity.message
        if (rspCode == 0 || 3 == entity.status) {
            msg?.let { ImData.updateQuickCard(entity, it.id) }
        } else {
            entity.status = 0
        }
        activity.adapter.notifyItemChanged(position)
    }
}
