/*
 * Request for the coupon page's tab data, carrying the current city and area codes.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 *
 * 优惠券页面tab数据请求
 */
@ActionValue("user.coupon.tab")
class TabItemRequest : BaseApiModel() {

    /**
     * Both codes are read once, when the request is built.
     */
    val cityCode: String = LocationManager.getInstance().curCityCode
    val adCode: String = LocationManager.getInstance().curAdCode
}
