/*
 * Holds the parameters for one page of the coupon list; the location and fold fields are read
 * once, when the object is built.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.userbundle.business.coupon.mycoupon.helper.NewCouponHelper

import kotlin.jvm.JvmField

/**
 *优惠券
 */
@ActionValue("user.my.coupon.list")
class NewCouponListRequest(var couponStatus : Int ? =0 , var couponTabCode: Int? = 100, var sortTypeList: MutableList<String>? = null,var filterTypeList: MutableList<String>? = null,var pageIndex : Int ? = 1, var topCouponId: String ? =null ) : BaseApiModel() {
    /**
     * Taken from NewCouponHelper when the request is built, not when it is sent.
     */
    @JvmField
    var isFold: Boolean = NewCouponHelper.shouldFold()
    val cityCode: String = LocationManager.getInstance().curCityCode
    val adCode: String = LocationManager.getInstance().curAdCode
    /**
     * Fixed at 10 items per page, whatever pageIndex asks for.
     */
    val pageSize  = 10 //写死10
}
