package com.cytavel.userbundle.business.medal.model.entity

/**
 * A user's medals (aquarius.user.medalList): the ones got once and the ones with stages, how
 * many are held, and the user's id, nickname and avatar.
 */
data class MedalList(
    var userNewId: String? = null,
    var nickName: String? = null,
    var headImgUrl: String? = null,
    var medalNum: Int = 0,
    var onceMedalList: ArrayList<Medal>? = null,
    var multiMedalList: ArrayList<Medal>? = null
)
