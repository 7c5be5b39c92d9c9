/*
 * Message model for a passenger order's arrival time with an agree or disagree status; Jackson
 * skips unknown JSON keys, and tips stays outside equals and hashCode.
 */
package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchImTimeCardMessage(
        var paxOrderId: String = "",
        var msgStatus: Int = 0,
        var updateMsgId: String = "",
        var arriveTime: String = "",
        var content: String = ""
) : ImBaseMessage() {
    var tips = ""

    companion object {

        /**
         * A new message's msgStatus starts at 0, matching MSG_STATUS_DEFAULT.
         */
        const val MSG_STATUS_DEFAULT = 0
        //不存在
        const val MSG_STATUS_INVALID = -1
        const val MSG_STATUS_AGREE = 1
        const val MSG_STATUS_DISAGREE = 2

    }

}
