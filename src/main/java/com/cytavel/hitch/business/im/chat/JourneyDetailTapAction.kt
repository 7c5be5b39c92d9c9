/*
 * Opens the driver journey detail for the bound chat item, doing the same as
 * JourneyDetailClickAction.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity

internal class JourneyDetailTapAction(private val activity: HitchChatActivity, private val hitchChatItemEntity: HitchChatItemEntity) : () -> Unit {

    override fun invoke() {
        activity.openDriverJourneyDetail(hitchChatItemEntity)
    }

}
