/*
 * Carries the same two Long fields as InteractiveMarketingRequest under the V2 action name, plus
 * valuatePageId, which stays null unless set.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.passenger.marketing.interactiveMarketingV2")
class InteractiveMarketingRequestV2 : HitchApiModel() {

    var requestTime = 0L

    var residenceTime = 0L

    var valuatePageId: String? = null
}
