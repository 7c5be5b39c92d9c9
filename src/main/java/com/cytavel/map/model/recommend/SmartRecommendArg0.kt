/*
 * Mutable data class that groups location, radius, user, session, page and POI fields for a smart
 * recommendation.
 */
package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * Every property has a default, so it can be built with no arguments: radius starts at 500, abType
 * at "V1", fromType at 1, and the nullable fields at null.
 */
data class SmartRecommendArg0(
    var location: HLLatLonPoint? = null,
    var radius: Float = 500f,
    var abType: String = "V1",
    var userActionFeature: String = "",
    var batchRet: Boolean = false,
    var userGuid: String = "",
    var cityCode: String = "",
    var adCode: String = "",
    var mapSessionId: String? = null,
    var userLocation: HLLatLonPoint? = null,
    var pageId: String = "",
    var businessIdentify: String = "",
    var fromType: Int = 1,
    var poiInfo: PoiInfo? = null,
    var bizType: Int? = null
)
