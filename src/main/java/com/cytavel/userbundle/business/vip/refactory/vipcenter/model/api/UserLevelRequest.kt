/*
 * Request model for the user-level action; its city and area codes are read from the location
 * manager once, when the object is created.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("aries.level.getUserLevel")
class UserLevelRequest : BaseApiModel() {
    val channel: String = "62"
    val cityCode: String = LocationManager.getInstance().curCityCode
    val adCode: String = LocationManager.getInstance().curAdCode
}
