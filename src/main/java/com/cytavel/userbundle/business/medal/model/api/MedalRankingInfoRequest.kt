package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 勋章排名信息: a user's place in a city's medal ranking.
 */
@ActionValue("aquarius.user.medalRankingInfo")
class MedalRankingInfoRequest : BaseApiModel() {
    var userNewId: String? = null
    var cityCode: String? = null
}
