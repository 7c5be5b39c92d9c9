/*
 * Reads the current city or area code from LocationManager, falling back to the last known one
 * when the current code is null or empty; the fallback may itself be empty.
 */
package com.cytavel.vehicle.ui.utils

import android.text.TextUtils
import com.cytavel.mapbundle.LocationManager

fun getCityCode(): String {
    var cityCode = LocationManager.getInstance().curCityCode
    if (TextUtils.isEmpty(cityCode)) {
        cityCode = LocationManager.getInstance().lastCityCode
    }
    return cityCode
}

fun getAdCode(): String {
    var adCode = LocationManager.getInstance().curAdCode
    if (TextUtils.isEmpty(adCode)) {
        adCode = LocationManager.getInstance().lastAdCode
    }
    return adCode
}
