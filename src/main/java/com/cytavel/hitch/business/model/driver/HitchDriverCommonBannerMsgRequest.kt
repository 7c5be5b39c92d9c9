/*
 * Request for the hitch.driver.preJourney.msg action with optional JourneyWarnRequest and
 * ProblemQueryRequest parts. It matches HitchDriverBannerMsgRequest field for field, constant
 * included, so a change to one may need mirroring in the other.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hitch.driver.preJourney.msg")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverCommonBannerMsgRequest : HitchApiModel() {
    var journeyWarnRequest: JourneyWarnRequest? = null
    var problemQueryRequest: ProblemQueryRequest? = null

    companion object {
        //司机取消行程场景
        const val POSITION_CODE_JOURNEY_CANCEL_ORDER = 8
    }


}
