/*
 * Price-valuation request for a route, with start and end coordinates and codes, a planned time
 * window, passenger count, thanks-fee settings, comfort type, pooling preference and an
 * enquiry-source tag.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hitch.passenger.valuateJourneyPrice")
class HitchRoutePriceRequest: HitchApiModel() {
    /**
     * 拼车讯问来源 0 旧版来源值
     * 1、搜索透传
     * 2、询价页前置
     * 3、发单页有拼车入口文案前置（ 带搜索扩散条件 ）
     * 4、发单页无拼车入口文案前置
     */
    var enquirySource: Int? = null

    /**
     * Named enquirySource values 1 to 4 from the list above; the default null and the legacy 0
     * have no constant.
     */
    companion object{
        const val ENQUIRY_SOURCE1 = 1
        const val ENQUIRY_SOURCE2 = 2
        const val ENQUIRY_SOURCE3 = 3
        const val ENQUIRY_SOURCE4 = 4

    }
    //出发地纬度
    var startLat: String? = null
    //出发地经度
    var startLon: String? = null
    var startCityCode: String? = null
    var startAdCode: String? = null
    var endLat: String? = null
    var endLon: String? = null
    var endCityCode: String? = null
    var endAdCode: String? = null
    var planStartTime: String? = null
    var startPlanStartTime: String? = null
    var endPlanStartTime: String? = null
    var paxNum: Int? = null
    var thanksFeeType: String? = null
    var thanksFee: Int? = null
    var subject: String? = null
    var calThankFeeFlag = false
    //车型选择
    var comfortType: Int = 0

    /**
     * Nullable Boolean, so null (not stated) stays distinct from an explicit false.
     */
    var acceptPooling: Boolean? = null
}
