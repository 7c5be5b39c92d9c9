/*
 * Returns the current city or district code from LocationManager. When that code is empty, it
 * falls back to the last known code.
 */
package com.cytavel.vehicle.middle.voice.util

import android.text.TextUtils

import com.cytavel.mapbundle.LocationManager

object VBLocationUtil {

    fun getCityCode(): String {
        var cityCode = LocationManager.getInstance().curCityCode
        // TextUtils.isEmpty treats both null and "" as empty; the fallback value is not checked.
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


}
