package com.cytavel.map.model.predictdest

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * describe: 预测目的地请求参数
 */
class HLPredictDestQuery(
    var bizType: BizType,
    var userType: UserType,
    var adSource: AdSource,
) {
    var cityCode: String = ""
    var latLng: HLLatLonPoint? = null
    var shortAddress: String = ""
    var mapSessionId: String = ""
    var userNewId: String = ""

    /**
     * 产品的appkey
     */
    var appKey: String = ""

    /**
     * 产品的秘钥
     */
    var secretKey: String = ""

    /**
     * 业务线，请求里传它的 type
     */
    data class BizType(val type: Int)

    /**
     * 用户身份，请求里传它的 type
     */
    data class UserType(val type: Int)

    /**
     * 地址来源，请求里传它的 source
     */
    data class AdSource(val source: Int)
}
