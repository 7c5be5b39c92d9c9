/*
 * Request body that carries a list of action keys plus location context. The region codes and
 * coordinates are read once, when the object is built. The top-level helpers repeat
 * VBLocationUtil's fallback from the current code to the last code.
 */
package com.cytavel.vehicle.model

import android.text.TextUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel

open class MergeInterfaceRequest : BaseApiModel() {

    var actionKeys: ArrayList<ActionKey> = ArrayList()
    var cityCode: String = getCityCode()
    var adCode: String = getAdCode()
    var lat: String = LocationManager.getInstance().curLatLng.latitude.toString()
    var lon: String = LocationManager.getInstance().curLatLng.longitude.toString()
}

/**
 * These are top-level functions in this package, so they are what the property initialisers above
 * call.
 */
fun getAdCode(): String {
    var adCode = LocationManager.getInstance().curAdCode
    if (TextUtils.isEmpty(adCode)) {
        adCode = LocationManager.getInstance().lastAdCode
    }
    return adCode
}

fun getCityCode(): String {
    var cityCode = LocationManager.getInstance().curCityCode
    if (TextUtils.isEmpty(cityCode)) {
        cityCode = LocationManager.getInstance().lastCityCode
    }
    return cityCode
}
