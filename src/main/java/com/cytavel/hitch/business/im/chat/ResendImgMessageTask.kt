package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.imbundle.db.table.ImMessage
import kotlinx.coroutines.CoroutineScope

/**
 * Deferred resend of an image message. chatAdapter is read when the task runs, not when it is
 * built.
 */
internal class ResendImgMessageTask(
        private val activity: HitchChatActivity,
        private val entity: HitchChatItemEntity,
        private val message: ImMessage,
        private val position: Int
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.callResendImgMessage(
            entity,
            message,
            activity.chatAdapter,
            position
        )
    }

}
