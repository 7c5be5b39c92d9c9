package com.cytavel.hitch.utils

import android.text.TextUtils
import com.cytavel.mapbundle.LocationManager

// Moved from LocationUtil.kt, which waits on vehiclemap, so that HitchApiModel (every hitch request) can build.
/**
 * Falls back to the last known adCode when the current one is empty. The result can still be
 * empty.
 */
fun getCurrentAdCode(): String {
    var adCode = LocationManager.getInstance().curAdCode
    if (TextUtils.isEmpty(adCode))
    {
        adCode = LocationManager.getInstance().lastAdCode
    }
    return adCode
}

fun getCurrentCityCode(): String {
    var adCode = LocationManager.getInstance().curCityCode
    if (TextUtils.isEmpty(adCode))
    {
        adCode = LocationManager.getInstance().lastCityCode
    }
    return adCode
}
