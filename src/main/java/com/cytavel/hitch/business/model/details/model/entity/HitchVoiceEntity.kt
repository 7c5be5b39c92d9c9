/*
 * Describes a voice prompt tied to a passenger order, with journey type and optional tail beep,
 * parsed from JSON.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchVoiceEntity(
     // 语音id
    var paxConfirmBoarding: String = "",
    var passengerOrderId: String = "",
    // 1：实时 2：计日 3：计次
    var paxJourneyType: Int = 0,
    // "1"：播报后追加提示音
    var tailBeepType: String? = null,
)
