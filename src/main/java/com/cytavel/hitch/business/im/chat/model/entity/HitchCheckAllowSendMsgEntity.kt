/*
 * Jackson-mapped result of a send-permission check: the allowSendMsg flag plus the order, role,
 * status, scene and journey values that come with it.
 */
package com.cytavel.hitch.business.im.chat.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are skipped instead of failing the whole mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchCheckAllowSendMsgEntity(
    var allowSendMsg: Int = 0,
    var orderGuid: String = "",
    var role: Int = 0,
    var status: Int = 0,
    var sceneType: Int = 1,
    var channelState: Boolean = false,
    var journeyType: Int = 1,
    var driverOrderGuid: String = "",
    var paxOrderGuid: String = "",
    var driverOwnerStatus: Int? = 0,
    var orderStatus: Int? = 0
)
