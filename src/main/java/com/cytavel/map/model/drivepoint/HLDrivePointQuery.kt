/*
 * Mutable request parameters for a drive-point lookup: origin and destination coordinates, IDs,
 * types and entry or exit points, plus product credentials.
 */
package com.cytavel.map.model.drivepoint

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * describe: 途经点请求参数
 */
class HLDrivePointQuery {
    /**
     * These optional fields default to null, so an unset value stays distinct from an empty
     * string.
     */
    var abType: String? = null
    var destNavPoiId: String? = null
    var destParentId: String? = null
    var destPoiEntryPoint: HLLatLonPoint? = null
    var destPoiExitPoint: HLLatLonPoint? = null
    var destPointType: String? = null
    var destination: HLLatLonPoint? = null
    var destinationId: String? = null
    var destinationType: String? = null
    var originId: String? = null
    var originNavPoiId: String? = null
    var originParentId: String? = null
    var originPoiEntryPoint: HLLatLonPoint? = null
    var originPoiExitPoint: HLLatLonPoint? = null
    var originPointType: String? = null
    var originType: String? = null

    /**
     * 产品的appkey
     */
    var appKey: String = ""

    /**
     * 产品的秘钥
     */
    var secretKey: String = ""

    /**
     * Origin is a list of points, unlike the single nullable destination, and starts empty.
     */
    var origin: ArrayList<HLLatLonPoint> = arrayListOf()
    var flowFlagEnum: String? = null
}
