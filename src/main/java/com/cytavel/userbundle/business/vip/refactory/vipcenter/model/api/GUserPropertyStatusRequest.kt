/*
 * Request model for a user property-status action, carrying a fixed channel, the current city and
 * area codes, and a fixed list of five property types.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("aries.level.getUserPropertyStatus")
class GUserPropertyStatusRequest : BaseApiModel() {
    val channel: String = "62"
    val cityCode: String = LocationManager.getInstance().curCityCode
    val adCode: String = LocationManager.getInstance().curAdCode
    val propertyTypes = arrayOf(
        0, 1, 2, 3, 4
    )
}
