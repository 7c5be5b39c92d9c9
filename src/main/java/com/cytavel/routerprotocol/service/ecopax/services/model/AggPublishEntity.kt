/*
 * Holds the start and end points of an aggregate publish as flat mutable fields, with start and
 * end sets mirroring DiversionAddressInfo, plus business and fusion settings, and is passed to
 * IEcoPaxMethodService.publishAggregate.
 */
package com.cytavel.routerprotocol.service.ecopax.services.model

class AggPublishEntity {
    var startAddrType: Int = 0
    var startRecommend: Boolean = false
    var startSource: Int = 0
    var startLon: String = ""
    var startLat: String = ""
    var startLongAddr: String = ""
    var startShortAddr: String = ""
    var startCityCode: String = ""
    var startCityName: String = ""
    var startAdCode: String = ""
    var startPoiId: String = ""
    var startPoiType: String = ""
    var startStreetInfo: String = ""
    var endAddrType: Int = 0
    var endRecommend: Boolean = false
    var endSource: Int = 0
    var endLon: String = ""
    var endLat: String = ""
    var endLongAddr: String = ""
    var endShortAddr: String = ""
    var endCityCode: String = ""
    var endCityName: String = ""
    var endAdCode: String = ""
    var endPoiId: String = ""
    var endPoiType: String = ""
    var endStreetInfo: String = ""
    /**
     * Unlike the other Int fields, this one defaults to 2 rather than 0.
     */
    var businessType: Int = 2
    var fusionType: Int = 0
    var fusionAbType: Int = 0
    /**
     * This is the only nullable field, and it starts as null.
     */
    var externalCouponInfo: String? = null
    var adSource: String = ""
}
