package com.cytavel.hitch.business.model.passenger

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The texts of the IM chat's journey change dialogs (time or passenger count) for one journey.
 * The action name is assumed: no file in the project gives it.
 */
@ActionValue("hitch.im.getModifyTimeConfig")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetImModifyTimeConfigRequest : HitchApiModel() {
    var paxJourneyGuid: String? = null
    var modifySourceType: String? = null
    /** ChatConst.ModifyType: "1" time, "2" passenger count. */
    var modifyType: String? = null
}
