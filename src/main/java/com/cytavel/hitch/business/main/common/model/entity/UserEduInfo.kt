/*
 * Serializable holder of two titles and a banner list that defaults to empty rather than null.
 */
package com.cytavel.hitch.business.main.common.model.entity

import java.io.Serializable
import java.util.ArrayList

class UserEduInfo(
        var mainTitle: String? = null,
        var subTitle: String? = null,
        var banners: ArrayList<BannerInfo>? = ArrayList()
) : Serializable
