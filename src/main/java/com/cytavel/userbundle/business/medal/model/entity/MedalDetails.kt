package com.cytavel.userbundle.business.medal.model.entity

/**
 * The medals of one category (aquarius.user.medalDetail), with the index of the one asked for.
 */
data class MedalDetails(
    var medalId: String? = null,
    var index: Int = 0,
    var medalList: ArrayList<Medal>? = null
)
