/*
 * Reads the current city code and ad code from the location manager, falling back to the last
 * known value.
 */
package com.cytavel.vehicle.configdata.util

import android.text.TextUtils
import com.cytavel.mapbundle.LocationManager

object ConfigUtil {

    /**
     * 获取cityCode
     */
    fun getCityCode(): String {
        var cityCode = LocationManager.getInstance().curCityCode
        // TextUtils.isEmpty is true for null as well as for an empty string, so either case
        // triggers the fallback.
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = LocationManager.getInstance().lastCityCode
        }
        return cityCode
    }


    /**
     * 获取adCode
     */
    fun getAdCode(): String {
        var adCode = LocationManager.getInstance().curAdCode
        if (TextUtils.isEmpty(adCode)) {
            adCode = LocationManager.getInstance().lastAdCode
        }
        return adCode
    }
}
