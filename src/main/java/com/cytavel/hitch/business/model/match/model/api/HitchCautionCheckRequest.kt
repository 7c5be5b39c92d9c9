/*
 * Request model selecting which caution popup to fetch, identified by an integer pop type.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.ecosafe.getSaftyEducationInfo")
class HitchCautionCheckRequest {
    /**
     * Starts as the insurance popup (1); set CAUTION_POP_TYPE_VOICE_RECORD (2) for the recording
     * notice.
     */
    var popType = CAUTION_POP_TYPE_INSURANCE

    companion object {
        /**
         * 保险告示弹窗
         */
        const val CAUTION_POP_TYPE_INSURANCE = 1

        /**
         * 录音告示弹窗
         */
        const val CAUTION_POP_TYPE_VOICE_RECORD = 2
    }
}
