/*
 * Holds the inputs for a journey price estimate made without login: start and end coordinates kept
 * as strings, their area and city codes, passenger count, planned start time, pooling choice and
 * thanks-fee settings. Every field starts as null except calThankFeeFlag, which starts as false,
 * so only the values a caller assigns are filled in.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The annotation ties the class to the price-without-login action name, and ignoreUnknown lets
 * Jackson read JSON that has properties this class lacks without failing.
 */
@ActionValue("hitch.passenger.valuateJourneyPriceWithoutLogin")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchRoutePriceWithoutLoginRequest : HitchApiModel() {
    /**
     * 是否接受拼车
     */
    var acceptPooling: Boolean? = null

    /**
     * 结束坐标adCode
     */
    var endAdCode: String? = null

    /**
     * 结束坐标cityCode
     */
    var endCityCode: String? = null

    /**
     * 结束纬度
     */
    var endLat: String? = null

    /**
     * 结束经度
     */
    var endLon: String? = null

    /**
     * 乘车人数
     */
    var paxNum: Int? = null

    /**
     * 计划出发时间（出发时间+13位时间戳）
     */
    var planStartTime: String? = null

    /**
     * 起点坐标adCode
     */
    var startAdCode: String? = null

    /**
     * 起点坐标cityCode
     */
    var startCityCode: String? = null

    /**
     * 起点纬度
     */
    var startLat: String? = null

    /**
     * 起点经度
     */
    var startLon: String? = null

    /**
     * 场景类型
     */
    var subject: String? = null

    /**
     * 可选值（notInput未输入 否则取对应的值即可）
     */
    var thanksFee: Int? = null

    /**
     * 谢意费类型
     */
    var thanksFeeType: String? = null
    /**
     * 预估价是否需要计算谢意费（true计算，其他或不传不计算）
     */
    var calThankFeeFlag: Boolean = false
}
