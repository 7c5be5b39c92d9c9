package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * What the home page is told when the marketing header shows or goes: whether it shows, the
 * colour of the top and the header's height.
 */
data class HBMarketingEventBean(
    var eventName: String? = null,
    var withPromotion: Boolean = false,
    var topColor: String? = null,
    var viewHeight: Int = 0
) : Serializable
