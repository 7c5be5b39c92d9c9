/*
 * Request model tagged with an action value; it reads the current area and city codes from the
 * location manager once, when the object is built, and returns them through getters.
 */
package com.cytavel.userbundle.business.coupon.homepage.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("mall.goods.recommendnew1")
class HomePageCouponStoreRequest : BaseApiModel() {
    private val adCode: String? = LocationManager.getInstance().curAdCode
    private val cityCode: String? = LocationManager.getInstance().curCityCode

    fun getCityCode(): String? {
        return cityCode
    }

    fun getAdCode(): String? {
        return adCode
    }

}
