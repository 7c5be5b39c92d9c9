/*
 * Base request model that stamps each request with the device's latitude, longitude, city code and
 * ad code.
 */
package com.cytavel.vehicle.configdata.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.vehicle.configdata.util.ConfigUtil

open class ConfigApiModel : BaseApiModel(){
    /**
     * Kotlin runs these initializers when the object is constructed, so each model holds the
     * position and codes from that moment.
     */
    var lat = LocationManager.getInstance().curLatLng.latitude.toString()
    var lon = LocationManager.getInstance().curLatLng.longitude.toString()
    var cityCode:String = ConfigUtil.getCityCode()
    var adCode = ConfigUtil.getAdCode()
}
