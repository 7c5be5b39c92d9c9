/*
 * Base request adding current latitude, longitude, city code and area code, read from
 * LocationManager when each request object is created.
 */
package com.cytavel.vehicle.http.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel

open class DialogManagerApiModel : BaseApiModel() {
    open var lat = LocationManager.getInstance().getCurLatLng().latitude.toString()
    open var lon = LocationManager.getInstance().getCurLatLng().longitude.toString()
    open var cityCode = getCityCode()
    open var adCode = getAdCode()
}
