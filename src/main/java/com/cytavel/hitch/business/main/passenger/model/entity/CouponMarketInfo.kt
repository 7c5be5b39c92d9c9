/*
 * Describes a coupon goods item with its name, links, prices, display flags and property details.
 */
package com.cytavel.hitch.business.main.passenger.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class CouponMarketInfo(
        var goodsName: String? = "",
        var goodsDetailUrl: String? = "",
        var salePrice: Number = -1,
        var originalPrice: Number = -1,
        var tieInSale: Int? = null,
        var goodsPurpose: Int? = null,
        var goodsHide: Int? = 0,
        var picUrl: String? = "",
        var spuId : String? = "",
        var propertyDetailList: ArrayList<PropertyDetail> = arrayListOf()
)
