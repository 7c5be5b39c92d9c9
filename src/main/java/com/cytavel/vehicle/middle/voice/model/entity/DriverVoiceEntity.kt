/*
 * Describes one voice broadcast bound to a node: its number and name, its form and file type,
 * where to play it from (file URL or absolute URL) or the text content, and the node's time
 * interval. Unknown JSON fields are ignored when read. transform2AckVoiceInfo produces the
 * AckVoiceInfo that later turns into an AckVoiceInfoReq.
 */
package com.cytavel.vehicle.middle.voice.model.entity

import com.cytavel.vehicle.middle.voice.model.api.AckVoiceInfo

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverVoiceEntity(
        var bizType: Int? = null,
        /**
         * 播报编号
         */
        var voiceCode: String? = null,
        /**
         * 播报名称
         */
        var voiceName: String? = null,
        /**
         * 播报形式
         */
        var voiceType: Int? = null,
        /**
         * 播报文件类型
         */
        var voiceFileType: Int? = null,
        /**
         * 声音文件地址
         */
        var fileUrl: String? = null,
        /**
         * 声音文件绝对地址
         */
        var fileAbsoluteUrl: String? = null,
        /**
         * 播报内容
         */
        var voiceContent: String? = null,
        /**
         * 节点编号
         */
        var nodeCode: String? = null,
        var nodeTimeInterval: Int? = null
) {
    /**
     * Only the three identifying fields are copied, so res and mMsg start as null on the result.
     */
    fun transform2AckVoiceInfo(): AckVoiceInfo {
        return AckVoiceInfo(nodeCode = nodeCode, voiceCode = voiceCode, bizType = bizType)
    }
}
