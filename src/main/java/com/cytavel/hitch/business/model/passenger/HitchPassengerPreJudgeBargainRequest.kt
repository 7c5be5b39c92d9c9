package com.cytavel.hitch.business.model.passenger

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *  预判是否可以进行谈判
 */
@ActionValue("hitch.passenger.preJudgeBargain")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPassengerPreJudgeBargainRequest : HitchApiModel() {
    // 出发城市
    var startCityCode: String? = null
    // 到达城市
    var endCityCode: String? = null
}
