package com.cytavel.userbundle.business.medal.share.model

import java.io.Serializable

/**
 * What the medal share page draws: the user (avatar, sex for the default portrait, nickname), the
 * medal count and city rank for a list share (shareType 0), or one medal with its rank for a
 * single share (shareType 1). trackMedalName is the medal last opened, for the detail page's events.
 */
class MedalShareUserInfo : Serializable {
    var headImageUrl: String? = null
    var sex: Int = -1
    var nickName: String? = null
    var medalNum: Int = 0
    var rank: String? = null
    var shareType: Int = 0
    var singleRank: String? = null
    var medalUrl: String? = null
    var medalName: String? = null
    var trackMedalName: String? = null
}
