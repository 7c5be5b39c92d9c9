package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 勋章排行榜: one page (pageSize rows from fromIndex) of a city's medal ranking.
 */
@ActionValue("aquarius.user.medalRankingList")
class MedalRankingListRequest : BaseApiModel() {
    var cityCode: String? = null
    var pageSize: String? = null
    var fromIndex: String? = null
}
