package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * One ad unit of a partner in an ad-alliance mapping, with its bidding price.
 */
data class ThirdPartnerUnit(
    var thirdPartnerAdUnitId: String? = null,
    var priceType: Int? = null,
    var targetPrice: Float? = null
) : Serializable
