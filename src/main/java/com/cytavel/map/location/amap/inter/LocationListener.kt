/*
 * Success delivers an AMapLocation, and failure delivers an error code with a non-null message.
 */
package com.cytavel.map.location.amap.inter

import com.amap.api.location.AMapLocation

interface LocationListener {
     fun onLocationSuccess(location: AMapLocation)
     fun onLocationFail(errorCode:Int,msg:String)
}
