/*
 * Wraps a fast-reply card click as a no-argument function that forwards the entity and position to
 * the activity with a fixed true flag.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity

internal class ClickFastReplyCardTask(
        private val activity: HitchChatActivity,
        private val entity: HitchChatItemEntity,
        private val position: Int
) : () -> Unit {
    override fun invoke() {
        activity.callClickFastReplyCard(
            entity,
            position,
            true
        )
    }
}
