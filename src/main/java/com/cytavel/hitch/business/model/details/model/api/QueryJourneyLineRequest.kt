package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 展开线路请求
 */
@ActionValue("hitch.common.queryJourneyLine")
@JsonIgnoreProperties(ignoreUnknown = true)
class QueryJourneyLineRequest : HitchApiModel() {
    //拼友路线id
    var journeyLineId: String? = null
}
