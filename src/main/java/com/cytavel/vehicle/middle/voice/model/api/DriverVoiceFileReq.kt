/*
 * Query request tagged with action value voice.center.node.query, keyed by node code and business
 * type; bizType is a String here, unlike the Int in the acknowledgement types.
 */
package com.cytavel.vehicle.middle.voice.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.vehicle.middle.voice.model.VBApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("voice.center.node.query")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverVoiceFileReq : VBApiModel() {
    /**
     * 节点类型
     */
    var nodeCode: String? = null

    /**
     * 业务类型
     */
    var bizType: String? = null
}
