/*
 * Describes one passenger route point, start or end, with its order, coordinates, vehicle plate
 * and whether it has been passed, read by Jackson with unknown fields ignored.
 */
package com.cytavel.hitch.business.model.report.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 乘客行程点信息（包括起点，终点）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPaxWayPointEntity {

    //乘客行程点信息（包括起点，终点）
    var paxOrderNo: String = ""
    var paxUserId: String = ""
    var paxUserGuid: String = ""

    /**
     * 订单状态
     */
    var orderStatus: Int = 10
    /**
     * Coordinates are kept as strings and compared as text in equals, so "116.30" and "116.3"
     * count as different points.
     */
    var lon: String = ""
    var lat: String = ""

    /**
     * 行程点类型 0 起点 1终点
     */
    var poiType: Int = 0

    /**
     * 乘客当前行程点是否已经通过
     */
    var alreadyPass: Boolean = false
    var index: Int = 1

    var vehiclePlateNo: String = ""
    var shortAddress: String = ""

    //乘客上车点的途经点
    var waypoints: List<HitchRouteAddr>? = null

    /**
     * Equality needs the exact same runtime class and compares ten fields; index and waypoints are
     * ignored, so points that differ only there are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HitchPaxWayPointEntity

        if (paxOrderNo != other.paxOrderNo) return false
        if (paxUserId != other.paxUserId) return false
        if (paxUserGuid != other.paxUserGuid) return false
        if (orderStatus != other.orderStatus) return false
        if (lon != other.lon) return false
        if (lat != other.lat) return false
        if (poiType != other.poiType) return false
        if (alreadyPass != other.alreadyPass) return false
        if (vehiclePlateNo != other.vehiclePlateNo) return false
        if (shortAddress != other.shortAddress) return false

        return true
    }

    /**
     * Folds the same ten fields as equals with multiplier 31, so equal points hash equally;
     * alreadyPass adds 1 or 0.
     */
    override fun hashCode(): Int {
        var result = paxOrderNo.hashCode()
        result = 31 * result + paxUserId.hashCode()
        result = 31 * result + paxUserGuid.hashCode()
        result = 31 * result + orderStatus
        result = 31 * result + lon.hashCode()
        result = 31 * result + lat.hashCode()
        result = 31 * result + vehiclePlateNo.hashCode()
        result = 31 * result + poiType
        result = 31 * result + (if (alreadyPass) 1 else 0)
        result = 31 * result + shortAddress.hashCode()
        return result
    }

    companion object {
        /**
         * These match poiType's 0 and 1, so a new entity defaults to a start point.
         */
        const val POI_TYPE_START = 0
        const val POI_TYPE_END = 1
    }
}
