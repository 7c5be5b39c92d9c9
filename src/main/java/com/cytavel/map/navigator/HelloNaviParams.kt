package com.cytavel.map.navigator

import android.text.TextUtils
import com.amap.api.navi.model.AMapCarInfo
import com.cytavel.map.navigator.model.HelloNaviPoi

class HelloNaviParams(val start: HelloNaviPoi, val end: HelloNaviPoi) {
    var carNumber: String? = null
    var carType = 0
    var restricted : Boolean = true
    var routeStrategy = -1
    var waypoints: List<HelloNaviPoi> = emptyList()
    var businessName: String = ""
    var avoidTolls = false
    // Shown on the ride/walk arrival page instead of its default notice when not empty
    var endNotice: String = ""
    // Handed to the ride/walk page as its auto_finish extra
    var autoFinish = false

    fun buildCarInfo(): AMapCarInfo? {
        if (TextUtils.isEmpty(carNumber)) {
            return null
        }
        val carInfo = AMapCarInfo()
        carInfo.carNumber = carNumber
        carInfo.carType = carType.toString()
        carInfo.isRestriction = restricted
        return carInfo
    }
}
