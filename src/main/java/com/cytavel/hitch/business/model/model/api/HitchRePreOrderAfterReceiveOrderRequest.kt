package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * Unlike the other requests in this package, this class has no ignoreUnknown annotation. Both
 * start and end times use yyyyMMddHHmmss.
 */
@ActionValue("hitch.passenger.rePreOrderAfterReceiveOrder")
class HitchRePreOrderAfterReceiveOrderRequest: HitchApiModel() {
    // 偏移记录的guid
    var oldPaxJourneyGuid: String? = null
    //出发地纬度
    var startLat: String? = null
    //出发地经度
    var startLon: String? = null
    //出发地区域的cityCode
    var startCityCode: String? = null
    //出发地区域的adCode
    var startAdCode: String? = null
    //出发地商圈编码
    var startBizArea: String? = null
    //出发地区域名称
    var startAdName: String? = null
    //出发地前缀地址
    var startLongAddr: String? = null
    //出发地简短地址
    var startShortAddr: String? = null
    //出发地POIId
    var startPoiId: String? = null
    //目的地纬度
    var endLat: String? = null
    //目的地经度
    var endLon: String? = null
    //目的地区域的cityCode
    var endCityCode: String? = null
    //目的地区域的adCode
    var endAdCode: String? = null
    //目的地商圈编码
    var endBizArea: String? = null
    //目的地区域名称
    var endAdName: String? = null
    //目的地前缀地址
    var endLongAddr: String? = null
    //目的地简短地址
    var endShortAddr: String? = null
    //目的地POIId
    var endPoiId: String? = null
    //出发时间 格式yyyyMMddHHmmss
    var planStartTime: String? = null
    //可出发时间起点 格式yyyyMMddHHmmss
    var startPlanStartTime: String? = null
    //出发时间 格式yyyyMMddHHmmss
    var endPlanStartTime: String? = null
    /**
     * 补充价格类型
     * 红包： B
     * 加价： A
     * 加价百分比： P
     * 积分： I
     * 免费乘车码： F
     * */
    var thanksFeeType: String? = null
    /**
     * Inferred as a non-null Int, so every request carries journey type 1 unless a caller sets
     * another value.
     */
    var journeyType = 1
    var poolStatus: Int? = null
    //乘客手机号
    var agentMobile: String = ""
    /**
     * agentMobile and agentCall can never be null, so they always hold the empty string and false
     * until assigned.
     */
    var agentCall = false

    var startIsRecommend: Boolean = false
    //座位数
    var passengerCount: Int? = null
    //订单价格
    var passengerPrice: Int? = null
    var instantType: Int? = null
    //乘客是否同意拼车协议
    var agreeProtocol: Int? = null
    //补充价格赠送场景（拼车付款页、拼车赠送页）
    var thanksFeeSceneType: String? = null
    //推荐价格来源
    var addrSign: String? = null
    /**
     * comfortType, hasThroughHighway and actionType default to 0 or false, so an unset value
     * cannot be told from a real choice.
     */
    var comfortType: Int = 0
    //实际支付钱
    var thanksFee: Int? = null
    var commentContent: String? = null
    var hasThroughHighway: Boolean = false
    var actionType: Int = 0
}
