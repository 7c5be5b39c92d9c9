/*
 * Callback contract through which a consumer supplies its BusinessOption and receives either AMap
 * location fixes or failure codes with messages.
 */
package com.cytavel.map.location.inter

import com.amap.api.location.AMapLocation
import com.cytavel.map.location.amap.model.BusinessOption

public interface HLLocationListener {
    fun getBusinessOption(): BusinessOption

    fun onLocationChanged(location: AMapLocation)

    fun onLocationFail(errorCode: Int, msg: String)
}
