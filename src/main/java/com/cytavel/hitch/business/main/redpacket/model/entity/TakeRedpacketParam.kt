/*
 * Parameters for taking a red packet; channel is a val fixed to "4", the same value as channelId
 * in GetHitchRedPacketRequest.
 */
package com.cytavel.hitch.business.main.redpacket.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class TakeRedpacketParam(
        var activityCode: String = "",
        var componentKey: String = "",
        var mobile: String = "",
        val channel: String = "4"
)
