/*
 * Request model for the action named in @ActionValue, carrying the city code that LocationManager
 * reports at the moment an instance is created.
 */
package com.cytavel.userbundle.business.me.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("new.mytab.config.antPoint")
class MeAntPointRequest : BaseApiModel() {
  var cityCode: String? = LocationManager.getInstance().curCityCode
}
