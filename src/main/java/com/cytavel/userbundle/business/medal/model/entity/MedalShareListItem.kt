package com.cytavel.userbundle.business.medal.model.entity

/**
 * One medal of the shared medal list (aquarius.user.medalShareList); medalDate is epoch ms as text.
 */
data class MedalShareListItem(
    var medalName: String? = null,
    var medalIcon: String? = null,
    var medalRank: Int = 0,
    var medalDate: String = "0",
    var shareDesc: String? = null
)
