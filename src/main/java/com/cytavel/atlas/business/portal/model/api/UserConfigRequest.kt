/*
 * Deprecated request body for "client.init.getUserConfig". It snapshots city, ad code and
 * coordinates from LocationManager when created.
 */
package com.cytavel.atlas.business.portal.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("client.init.getUserConfig")
@Deprecated("this class is deprecated!")
class UserConfigRequest : BaseApiModel() {
    var cityCode: String? = LocationManager.getInstance().cityCode4
    var adCode: String? = LocationManager.getInstance().adCode2
    /**
     * Later location changes never update these fields.
     */
    var lng: Double = LocationManager.getInstance().latLng.longitude
    var lat: Double = LocationManager.getInstance().latLng.latitude
}
