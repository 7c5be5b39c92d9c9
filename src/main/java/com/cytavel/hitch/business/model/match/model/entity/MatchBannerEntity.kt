/*
 * Groups banners with their page, activity ID, index and close flag; banners may be null, though
 * it defaults to an empty list.
 */
package com.cytavel.hitch.business.model.match.model.entity

import com.cytavel.hitch.business.main.common.model.entity.BannerInfo
import java.util.ArrayList

class MatchBannerEntity(
    var isNeedClose: Boolean = false,
    var index: Int = 0,
    var page: String = "",
    var activityId: String = "",
    var banners: ArrayList<BannerInfo>? = arrayListOf()
)
