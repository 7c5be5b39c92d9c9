/*
 * Request model for the auxiliary.autoshare.shareConfigs action, whose roleType and paxJourneyId
 * fields stay null until a caller sets them.
 */
package com.cytavel.hitch.business.share.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("auxiliary.autoshare.shareConfigs") //命令
class ShareConfigRequest:HitchApiModel() {
    var roleType:String? = null
    var paxJourneyId:String? = null
}
