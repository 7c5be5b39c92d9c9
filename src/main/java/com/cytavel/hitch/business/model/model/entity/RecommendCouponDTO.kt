/*
 * Jackson-mapped coupon recommendation fields; absent fields keep their defaults, while an
 * explicit JSON null can still null a string.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RecommendCouponDTO(
    var goodsText: String? = "",
    var buttonName: String? = "",
    var jumpUrl: String? = "",
    var decreasePrice: String? = "",
    var salePrice: String? = "",
    var goodsId: String? = "",
    var scene: Int = 1
)
