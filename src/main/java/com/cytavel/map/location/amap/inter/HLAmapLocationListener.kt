/*
 * Acts as both the AMap SDK location listener and the app's LocationListener. It carries a mutable
 * location type and business scene id alongside its callbacks.
 */
package com.cytavel.map.location.amap.inter

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.cytavel.map.location.amap.model.HLAmapLocationType

class HLAmapLocationListener(
    var type:HLAmapLocationType,
    var businessSceneId:String
):LocationListener,AMapLocationListener {
    override fun onLocationChanged(location: AMapLocation) {

    }

    override fun onLocationSuccess(location: AMapLocation) {

    }

    override fun onLocationFail(errorCode: Int, msg: String) {

    }

}
