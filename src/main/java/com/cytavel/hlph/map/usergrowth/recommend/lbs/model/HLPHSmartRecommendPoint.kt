package com.cytavel.hlph.map.usergrowth.recommend.lbs.model

/**
 * One recommended boarding point of a smart recommend result.
 */
class HLPHSmartRecommendPoint(
    var id: String = "",
    var name: String = "",
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var distance: Double = 0.0,
    var cityName: String = "",
    var cityCode: String = "",
    var address: String = "",
    var adCode: String = "",
    var tag: String = "",
    var distanceText: String = ""
)
