package com.cytavel.vehicleplatform.utils

import android.text.TextUtils
import com.cytavel.mapbundle.LocationManager

/**
 * Prefers cityCode. The geocoded value is used when it is empty, and may itself be empty.
 */
fun getCityCode(): String {
    var cityCode = LocationManager.getInstance().cityCode
    if (TextUtils.isEmpty(cityCode)) {
        cityCode = LocationManager.getInstance().regeocodeCityCode
    }
    return cityCode
}

fun getAdCode(): String {
    var adCode = LocationManager.getInstance().adCode
    if (TextUtils.isEmpty(adCode)) {
        adCode = LocationManager.getInstance().regeocodeAdCode
    }
    return adCode
}
