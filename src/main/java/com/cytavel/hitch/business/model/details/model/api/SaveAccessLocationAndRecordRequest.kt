/*
 * Request model with sound action, authorization and configuration integer codes plus a journey
 * GUID.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("com.cytavel.ecosafe.soundRecordAuth")
class SaveAccessLocationAndRecordRequest : HitchApiModel() {
    /**
     * The codes default to 0 and the GUID to empty until set.
     */
    var soundActionType = 0
    var soundAuthStatus = 0
    var soundConfigStatus = 0
    var paxJourneyGuid = ""
}
