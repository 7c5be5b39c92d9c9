/*
 * Base request model for driver VIP calls. lat, lon, cityCode and adCode are read once, when each
 * instance is constructed, from LocationManager and the utils helpers.
 */
package com.cytavel.vehicle.ui.drivervip.data.model

import androidx.annotation.Keep
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel

@Keep
open class DriverApiModel : BaseApiModel() {
    var lat: String = LocationManager.getInstance().curLatLng.latitude.toString()
    var lon: String = LocationManager.getInstance().curLatLng.longitude.toString()
    var cityCode: String = com.cytavel.vehicle.ui.utils.getCityCode()
    var adCode: String = com.cytavel.vehicle.ui.utils.getAdCode()
}
