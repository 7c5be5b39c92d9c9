package com.cytavel.map.model.predictdest

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * describe: 预测出的目的地
 */
data class PredictDestData(
    var name: String = "",
    var destination: HLLatLonPoint? = null,
    var confidence: Double? = null,
    var cityName: String = "",
    var cityCode: String = "",
    var adCode: String = "",
    var address: String = "",
    var decisionId: String = ""
)
