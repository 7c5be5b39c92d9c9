/*
 * Builds the activity's capture-or-pick helper with a callback that turns a chosen image into an
 * outgoing image message. On success with a non-null path, it launches a coroutine that logs a
 * click event by request code and sends the message once before uploading. It then uploads the
 * image and sends again under the returned message id with the upload result. Failures show a
 * toast carrying the error code.
 */
package com.cytavel.hitch.business.im.chat

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.im.chat.image.HitchEasyCaptureOrPick
import com.cytavel.hitch.business.model.model.entity.ImImageMessage
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchFileUtil
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.startupprotect.utils.isNotNullOrBlank
import java.io.File

internal class EasyCaptureOrPickProvider(private val activity: HitchChatActivity) : () -> HitchEasyCaptureOrPick {
    override fun invoke(): HitchEasyCaptureOrPick {
        return HitchEasyCaptureOrPick.forActivity(activity, object : HitchEasyCaptureOrPick.CaptureOrPickImageCallback {
            override fun onSuccess(filePath: String?, requestCode: Int) {
                // A null path is dropped silently, with no toast and no message.
                if (filePath != null) {
                    // The block runs only while the lifecycle is at least CREATED, and it is
                    // cancelled with the activity's lifecycle scope.
                    activity.lifecycleScope.launchWhenCreated {
                        // Only request codes 384 and 385 log an event (camera send and album
                        // send); any other code skips logging but still sends the image.
                        when (requestCode) {
                            384 -> {
                                HitchUbt.trackClick(HitchClickUbtLogValues.IM_CLICK_CHAT_MORE_CAMERA_SEND)
                            }
                            385 -> {
                                HitchUbt.trackClick(HitchClickUbtLogValues.IM_CLICK_CHAT_MORE_ALBUM_SEND)
                            }
                        }
                        val imageMessage = ImImageMessage()
                        imageMessage.conversationShowText = "[你收到一条消息，查看请升级版本]"
                        imageMessage.content = "[查看此消息，请升级新版本]"
                        imageMessage.imagePath = filePath
                        // Status 0 goes out with the first send, before any upload, and is
                        // replaced by 1 or 2 once the upload returns.
                        imageMessage.upLoadStatus = 0
                        // The returned id is passed to the second send, so both calls refer to the
                        // same message.
                        val msgId = activity.presenter.sendImgMsg(imageMessage)
                        // The size argument is 1024 * 500 = 512000, the same value the resend path
                        // passes.
                        val newFile = HitchFileUtil.compressImage(filePath, 1024 * 500L)
                        // The compressed file is uploaded only when its path is non-null and not
                        // blank; otherwise the original file is uploaded.
                        val fileUrl = activity.aliOssHelper
                            .uploadImImageFile(
                                if (newFile?.isNotNullOrBlank() == true) File(newFile!!) else File(filePath)
                            )
                        imageMessage.imageUrl = fileUrl ?: ""
                        // A null or empty URL gives status 2 and an empty imageUrl; any other URL
                        // gives status 1.
                        imageMessage.upLoadStatus = if (TextUtils.isEmpty(fileUrl)) 2 else 1
                        activity.presenter.sendImgMsg(imageMessage, msgId)
                    }
                }
            }

            override fun onFailure(code: Int) {

                // The helper's failure code is appended to the toast text unchanged.
                activity.showToast("获取图片失败:$code")
            }
        })
    }

}
