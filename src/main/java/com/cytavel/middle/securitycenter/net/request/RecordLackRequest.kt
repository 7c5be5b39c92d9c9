/*
 * Body for reporting a recording problem: error type, user, channel, trip and microphone state,
 * all nullable with zero or empty defaults.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Implements Serializable rather than extending SCCommonApiModel, unlike most requests here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("rcp.eco.safe.sound.user.operation.report")
class RecordLackRequest : Serializable {

    /**
     * 错误类型
     */
    var type: Int? = 0

    /**
     * 用户的ID
     */
    var userNewId: Long? = 0

    /**
     * 对应渠道标识
     */
    var systemCode: String? = ""

    /**
     * 行程的唯一标识
     */
    var paxJourneyGuid: String? = ""

    /**
     * 麦克风状态
     */
    var microphoneStatus: Int? = 0

}
