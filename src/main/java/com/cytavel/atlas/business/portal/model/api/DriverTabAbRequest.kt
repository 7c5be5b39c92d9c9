/*
 * Request body for "driver.bottom.gray". Its ad code and city code default to LocationManager's
 * values at the moment of construction.
 */
package com.cytavel.atlas.business.portal.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("driver.bottom.gray")
class DriverTabAbRequest(
    val adCode: String? = LocationManager.getInstance().adCode2,
    val cityCode: String? = LocationManager.getInstance().cityCode4
) : BaseApiModel()
