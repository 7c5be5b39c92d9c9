/*
 * Forwards a tap on a fast reply card to the activity, passing the item, its list position and
 * false.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity

internal class FastReplyCardAction(private val activity: HitchChatActivity, private val hitchChatItemEntity: HitchChatItemEntity, private val position: Int) : () -> Unit {

    override fun invoke() {
        activity.callClickFastReplyCard(hitchChatItemEntity, position, false)
    }

}
