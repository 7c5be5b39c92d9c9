/*
 * Retries sending a stored image message. Invoking the task delegates to the activity's
 * resendImgMessage with its adapter, while run performs the retry itself. run reads the image body
 * from the entity, or parses it from the message JSON on the IO dispatcher. If an image URL
 * already exists it resends at once; otherwise it resets state, uploads, saves the updated JSON
 * and resends only on success.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.imbundle.db.table.ImMessage
import kotlinx.coroutines.CoroutineScope
import android.text.TextUtils
import com.cytavel.hitch.business.im.chat.adapter.HitchChatAdapter
import com.cytavel.hitch.business.model.model.entity.ImImageMessage
import com.cytavel.hitch.utils.HitchFileUtil
import com.cytavel.imbundle.ImData
import com.cytavel.biztoolkit.basis.obj.string.hasText
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ResendImgMessageTask(
        private val activity: HitchChatActivity,
        private val entity: HitchChatItemEntity,
        private val message: ImMessage,
        private val position: Int
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.resendImgMessage(
            entity,
            message,
            activity.adapter,
            position
        )
    }

    suspend fun run() {
        val imImageMessage =
            entity.messageBody as? ImImageMessage
                ?: withContext(Dispatchers.IO) {
                    JsonWrapper.fromJson(
                        message.data,
                        ImImageMessage::class.java
                    )
                }
        // If neither the entity nor the JSON yields an image body, run returns without any change.
        imImageMessage ?: return
        // An image that already has a URL skips compression and upload entirely.
        if (!imImageMessage.imageUrl.isNullOrEmpty()) {
            activity.getPresenter().reSendMessage(message)
            activity.adapter.notifyItemChanged(position)
            return
        }
        // Both states are reset to 0, and the row is redrawn before the upload starts.
        message.localState = 0
        imImageMessage.upLoadStatus = 0
        activity.adapter.notifyItemChanged(position)
        // 512000 matches the 1024 * 500 size argument used by the first send.
        val compressImagePath: String? =
            HitchFileUtil.compressImage(
                imImageMessage.imagePath,
                512000L
            )
        val url: String?
        val aliOSSHelper = activity.aliOssHelper
        // Upload the compressed image if available, otherwise the original one
        url = aliOSSHelper.uploadImImageFile(
            if (compressImagePath != null && compressImagePath.hasText()) File(
                compressImagePath
            ) else File(imImageMessage.imagePath)
        )
        imImageMessage.imageUrl = url ?: ""
        // A null or empty URL sets both the image status and the message's localState to 2; a URL
        // sets status 1 and leaves localState at 0.
        imImageMessage.upLoadStatus =
            if (TextUtils.isEmpty(url)) {
                message.localState = 2
                2
            } else {
                1
            }
        // The body is saved on the IO dispatcher whether or not the upload succeeded, so a failed
        // state is stored as well.
        withContext(Dispatchers.IO) {
            message.data =
                JsonWrapper.toJson(imImageMessage)
            ImData.updateMessageData(message.id, message.data)
        }
        // Only a successful upload triggers the resend; a failure just redraws the row.
        if (imImageMessage.upLoadStatus == 1) {
            activity.getPresenter().reSendMessage(message)
        }
        activity.adapter.notifyItemChanged(position)
    }
}
