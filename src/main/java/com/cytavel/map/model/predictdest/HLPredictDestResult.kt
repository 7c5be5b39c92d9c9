package com.cytavel.map.model.predictdest

import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.base.HLLatLonPoint

/**
 * describe: 预测目的地结果；数据不合法时各字段保持默认值
 */
class HLPredictDestResult(var query: HLPredictDestQuery? = null) {
    var destName: String = ""
    var destLatLng: HLLatLonPoint? = null
    var confidence: Double? = null
    var cityName: String = ""
    var cityCode: String = ""
    var adCode: String = ""
    var longAddress: String = ""
    var decisionId: String = ""
    var errorInfo: HLLBSErrorInfo? = null
}
