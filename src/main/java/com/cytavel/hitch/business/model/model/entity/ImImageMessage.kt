/*
 * Image chat message built on ImBaseMessage, holding the picture's remote URL and local file path,
 * text, tips, an optional reminder, risk tips and an upload state whose values are the companion
 * constants.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.hitch.business.im.chat.model.entity.HitchChatReminderEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.imbundle.model.ImBaseMessage

class ImImageMessage : ImBaseMessage() {

    var imageUrl: String? = null
    var content: String? = ""
    var tips: String? = ""
    /**
     * Unlike imageUrl, imagePath is never null and starts as an empty string.
     */
    var imagePath: String = ""

    var reminder: HitchChatReminderEntity? = null
    /**
     * 消息包含的风险提示
     */
    var riskTips: MutableList<HitchImMessageData.RiskTipItem>? = null

    /**
     * 发送图片时的上传状态
     */
    var upLoadStatus: Int? = 0
    /**
     * Values for upLoadStatus, which starts at UPLOAD_STATUS_INIT (0); the field is nullable, so
     * null can also occur.
     */
    companion object {
        const val UPLOAD_STATUS_INIT = 0
        const val UPLOAD_STATUS_SUCCESS = 1
        const val UPLOAD_STATUS_FAIL = 2
    }
}
