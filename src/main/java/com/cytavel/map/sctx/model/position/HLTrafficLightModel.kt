package com.cytavel.map.sctx.model.position

import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.pax.marker.HLIconMarkerItemV2

/**
 * A traffic light on the passenger's route: where it lies (the route segment from pointIndex and
 * its foot on that segment), its marker while shown, and for a robotaxi light its phase now and
 * the next one (end times in epoch seconds).
 */
class HLTrafficLightModel {
    var lat = 0.0
    var lng = 0.0
    var pointIndex = 0
    var mappingPoint: HLLatLonPoint? = null
    var mappingPointToStartDis = 0f
    var mappingPointToEndDis = 0f
    var isShow = false
    var needShow = false
    var marker: HLIconMarkerItemV2? = null
    var isRobotaxi = false
    var countdown = 0
    var robotaxiStatus = 0
    var robotaxiEndTime: Long? = null
    var robotaxiNextStatus: Int? = null
    var robotaxiNextEndTime: Long? = null
    var robotaxiNextStartTime: Long? = null
    var robotaxiNextDuration: Int? = null
}
