/*
 * Request model whose latitude, longitude (as strings), city code and ad code are read from the
 * shared LocationManager and the getCityCode/getAdCode helpers when an instance is built.
 */
package com.alnovel.business.repo.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.vehicleplatform.utils.getAdCode
import com.cytavel.vehicleplatform.utils.getCityCode

open class DriverAuthApiModel : BaseApiModel() {
    /**
     * 纬度
     */
    var lat: String = LocationManager.getInstance().latLng.latitude.toString()

    /**
     * 经度
     */
    var lon: String = LocationManager.getInstance().latLng.longitude.toString()

    /**
     * Like the coordinates, this is read once per instance, so it keeps its value even if location
     * changes later.
     */
    var cityCode: String = getCityCode()

    var adCode: String = getAdCode()

}
