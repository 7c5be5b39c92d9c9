package com.cytavel.map.model.predictdest

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * describe: 预测目的地请求的 arg0，签名按它的 JSON 计算
 */
data class PredictDestArg0(
    var bizType: Int = 0,
    var userType: Int = 0,
    var cityCode: String = "",
    var location: HLLatLonPoint? = null,
    var shortAddress: String = "",
    var adSource: Int = 0,
    var mapSessionId: String = "",
    var userNewId: String = "",
    var retryCount: Int = 0,
    var requestTime: Long = 0L
)
