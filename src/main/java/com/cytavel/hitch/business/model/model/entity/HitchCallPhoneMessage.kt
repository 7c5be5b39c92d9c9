package com.cytavel.hitch.business.model.model.entity

import com.cytavel.imbundle.model.ImBaseMessage

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchCallPhoneMessage(
    var reminderText: String = "",
    var paxJourneyGuid: String = "",
    var content: String = "",
    var finishState: Int = 0,
    var callType: Int = 0 // CALL_TYPE_* 常量之一
) : ImBaseMessage() {
    /** The kind of reminder, sent with the tap on its tips. */
    var remindType: String = ""

    /**
     * Values for callType; a message without that field keeps 0, which is CALL_TYPE_DEFAULT.
     */
    companion object {
        const val CALL_TYPE_DEFAULT = 0
        const val CALL_TYPE_VOICE_CALL_TIPS = 1
        const val CALL_TYPE_VOICE_CALL = 2
    }
}
