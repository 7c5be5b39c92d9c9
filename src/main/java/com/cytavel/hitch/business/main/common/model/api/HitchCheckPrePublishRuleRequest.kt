/*
 * Request to check pre-publish rules. It carries a role type (2 by default), the publish time and
 * an optional driver journey guid, and ERROR_CODE_PUBLISH_DATE_LIMIT names result code 1.
 */
package com.cytavel.hitch.business.main.common.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue(value = "hitch.biz.checkPrePublishRule")
class HitchCheckPrePublishRuleRequest : HitchApiModel() {
    var roleType = 2
    var publishTime: String = ""
    var driverJourneyGuid: String? = null

    companion object {
        const val ERROR_CODE_PUBLISH_DATE_LIMIT = 1
    }

}
