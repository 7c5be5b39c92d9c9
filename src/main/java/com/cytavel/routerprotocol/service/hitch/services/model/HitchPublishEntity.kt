package com.cytavel.routerprotocol.service.hitch.services.model

import java.io.Serializable

/**
 * The route another business hands to hitch's publish page: where it starts and ends, when, and
 * for how many; coordinates are held as strings.
 */
data class HitchPublishEntity(
    var startLon: String? = "",
    var startLat: String? = "",
    var startAdCode: String? = "",
    var startCityCode: String? = "",
    var startCityName: String? = "",
    var startShortAddress: String? = "",
    var startLongAddress: String? = "",
    var startPoiId: String? = "",
    var startIsRecommand: Boolean = false,
    var endLon: String? = "",
    var endLat: String? = "",
    var endAdCode: String? = "",
    var endCityCode: String? = "",
    var endCityName: String? = "",
    var endShortAddress: String? = "",
    var endLongAddress: String? = "",
    var endPoiId: String? = "",
    var endIsRecommand: Boolean = false,
    var journeyId: Long = 0,
    var startTime: String? = "",
    var passengerCount: Int = 0,
    var tag: String? = "",
    var startTimeStamp: String = "",
    var thanksFee: Int = 0,
) : Serializable
