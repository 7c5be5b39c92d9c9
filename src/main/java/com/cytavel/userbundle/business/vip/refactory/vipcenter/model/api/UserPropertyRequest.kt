/*
 * Request model for the level-property action; besides channel and location codes it sends the
 * same five property types as the property-status request.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("aries.level.getUserLevelProperty")
class UserPropertyRequest : BaseApiModel() {
    val channel: String = "62"
    val cityCode: String = LocationManager.getInstance().curCityCode
    val adCode: String = LocationManager.getInstance().curAdCode
    val propertyTypes = arrayOf(
        0, 1, 2, 3, 4
    )
}
