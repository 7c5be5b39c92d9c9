/*
 * Holds one voice chat message, built from JSON by Jackson, which skips any unknown keys. It adds
 * the message text, tips, risk tips and a reminder to the base message fields, plus the audio file
 * name, duration, URL, upload state and played flag. A new message starts as not yet uploaded and
 * not yet played.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.hitch.business.im.chat.model.entity.HitchChatReminderEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.imbundle.model.ImBaseMessage

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Im 顺风车 业务语音返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ImVoiceMessage(
    var content: String? = "",
    var tips: String? = "",
    var riskTips: List<HitchImMessageData.RiskTipItem>? = null,
    var reminder: HitchChatReminderEntity? = null,

    var fileName: String = "",
    var audioDuration: String? = null, //音频时长
    var audioURL: String? = null, //音频URL
    var upLoadStatus: Int? = UPLOAD_STATUS_INIT, //语音上传状态
    var hasPlayed: Boolean? = false, //是否已经播放过
) : ImBaseMessage() {

    /**
     * The codes for upLoadStatus are 0 for not yet uploaded (the default), 1 for success and 2 for
     * failure. The field is a nullable Int, so it can also hold null or a number outside these
     * codes.
     */
    companion object {
        /**
         * 初始状态
         */
        const val UPLOAD_STATUS_INIT = 0

        /**
         * 上传成功
         */
        const val UPLOAD_STATUS_SUCCESS = 1

        /**
         * 上传失败
         */
        const val UPLOAD_STATUS_FAIL = 2
    }
}
