package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLatLonPoint

/** The recommended stops around a point, within radius metres. */
class HLRecommendPointQuery {
    var point: HLLatLonPoint? = null
    var appKey: String = ""
    var secretKey: String = ""
    var radius: Float = 200f
}
