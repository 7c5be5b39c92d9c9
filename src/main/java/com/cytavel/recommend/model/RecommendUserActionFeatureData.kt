package com.cytavel.recommend.model

/**
 * The user-action features sent with a recommend request as JSON: the chosen POI or the current
 * location, where it came from (fromType) and the map session.
 */
class RecommendUserActionFeatureData {
    var mapLat: Double = 0.0
    var mapLon: Double = 0.0
    var lat: Double = 0.0
    var lon: Double = 0.0
    var longAddr: String? = null
    var shortAddr: String? = null
    var adCode: String? = null
    var cityCode: String? = null
    var cityName: String? = null
    var poiId: String? = null
    var poiType: String? = null
    var address: String? = null
    var fromType: String? = null
    var poiName: String? = null
    var aoiName: String? = null
    var speed: Float = 0f
    var bearing: String? = null
    var description: String? = null
    var province: String? = null
    var buildingId: String? = null
    var street: String? = null
    var streetNum: String? = null
    var course: String? = null
    var gpsAccuracyStatus: Int = 0
    var locationDetail: String? = null
    var coordType: String? = null
    var accuracy: String? = null
    var map_session_id: String = ""
    var subPOIs: List<RecommendPoi>? = null
    var sel: Boolean = false
    var type: String = ""
    var parPOI: RecommendPoi? = null
    var rootPoi: Boolean = false
}
