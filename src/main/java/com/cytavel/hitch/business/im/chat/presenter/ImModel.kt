package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.hitch.utils.map
import com.cytavel.imbundle.ImData
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Server side of the chat's IM: what IM itself could not carry. */
object ImModel {

    /**
     * Hands the stored message msgId, which IM failed to deliver to targetUserId, to the server
     * instead, and marks it sent or failed by the answer. An unknown msgId does nothing.
     */
    fun errorMessage(scope: CoroutineScope, msgId: String, fusions: Boolean, targetUserId: String, cuid: String) {
        val message = ImData.getMessageByMessageId(msgId) ?: return
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                HitchImRepo.sendImMessage(
                    bizType = message.bizType,
                    targetUserId = targetUserId,
                    content = JsonUtils.toJson(message.map()),
                    orderGuid = message.passengerOrderGuid ?: "",
                    msgType = message.type,
                    msgId = msgId,
                    quickMsgType = message.quickMsgType,
                    fusions = fusions
                )
            }
            Logger.d("ImModel", "$cuid resent $msgId through the server: ${result.isSuccess}")
            if (result.isSuccess) ImData.markSendSuccess(msgId) else ImData.markSendFailed(msgId)
        }
    }
}
