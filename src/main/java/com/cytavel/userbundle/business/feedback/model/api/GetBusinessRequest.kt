/*
 * Asks for feedback business types, filling city and area codes from the location manager at
 * construction.
 */
package com.cytavel.userbundle.business.feedback.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Codes are read once per instance; both are nullable.
 */
@ActionValue("user.advice.type")
class GetBusinessRequest : BaseApiModel() {
    /**
     * 城市编码
     */
    var cityCode: String? = LocationManager.getInstance().getCityCode4()
    /**
     * 区域编码

     */
    var adCode: String? = LocationManager.getInstance().getAdCode2()
}
