package com.cytavel.userbundle.business.medal.model.entity

/**
 * One row of the city's medal ranking.
 */
data class MedalRankingListItem(
    var rank: String = "",
    var userNewId: String = "",
    var userNickName: String? = null,
    var medalNum: Int = 0
)
