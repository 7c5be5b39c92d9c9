/*
 * Request body that reports the broadcast result, tagged with action value
 * voice.center.broad.status, ignoring unknown JSON fields when read;
 * AckVoiceInfo.transform2AckVoiceInfoReq fills its fields.
 */
package com.cytavel.vehicle.middle.voice.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.vehicle.middle.voice.model.VBApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("voice.center.broad.status")
@JsonIgnoreProperties(ignoreUnknown = true)
class AckVoiceInfoReq : VBApiModel() {
    /**
     * 节点类别
     */
    var nodeCode: String? = null

    /**
     * 播报编号
     */
    var voiceCode: String? = null

    /**
     * 业务类型
     */
    var bizType: Int? = null

    /**
     * 播报结果
     */
    var res: Int? = null
}
