package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLatLonPoint

class HLSmartRecommendPointQuery {
    var batchRet: Boolean= false
    var point:HLLatLonPoint ?= null
    var appKey: String = ""
    var secretKey: String = ""
    /**
     * Defaults to 500f, unlike RecommendArg0's 200F, so set radius explicitly when copying between
     * them.
     */
    var radius: Float = 500f
    var abType: String = "V1"
    var userActionFeature: String = ""
    var userGuid: String = ""
    var adCode:String= ""
    var cityCode: String = ""
    var mapSessionId: String = ""
    // Where the user is, the page and entry asking, and what the query starts from (1 the
    // location, 2 poiInfo); bizType is the business line
    var userLocation: HLLatLonPoint? = null
    var pageId: String = ""
    var businessIdentify: String = ""
    var fromType: Int = 1
    var poiInfo: PoiInfo? = null
    var bizType: Int? = null
}
