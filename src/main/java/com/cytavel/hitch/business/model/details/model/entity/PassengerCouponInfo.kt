/*
 * Holds one passenger coupon offer as a mutable Serializable bean covering price, value, validity
 * window, selection state and nested bag details. Every field has a default, so a no-argument
 * instance is possible; numbers start at 0 except passengerProPayPrice, which starts at -1.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips JSON keys that match no property here instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerCouponInfo(

    var promotionContent: String? = "", //卡券名称

    var couponOriginalPrice: Int = 0, //卡券原价

    var couponSalePrice: Int = 0, //卡券售价

    var worth: Int = 0,//卡券价值

    var bubbleContent: String? = "",//卡券气泡

    var spuId: String? = "", //卡券spuId

    var couponGuid: String? = "",

    var couponBatch: String? = "",

    var passengerProPayPrice: Int = -1,

    var couponIsSelectFlag: Boolean = false,

    var discount: Int = 0,

    var couponValidDays: Int = 0,

    var couponBagDetailList: ArrayList<CouponBagDetail> = arrayListOf(),

    var userPackageDetail: String = "",

    var validStartTime: String = "",  //开始时间

    var validEndTime: String = "",  //过期时间

    var mainTitle : List<Content>? = null,  //新的优惠券标题


    var tag: String? = null,


    var ab: Boolean? = null,

    var newCouponPackageInfo: NewCouponPackageInfo? = null

): Serializable
