/*
 * Holds the trip details that the server returns for the passenger trip-reminder popup, including
 * the pickup and drop-off addresses, the price, the status and the recovery-flow result. Jackson
 * ignores unknown JSON fields, so new server fields do not break parsing. Every property has a
 * default, so absent fields stay as "", 0 or null, except recoverResult, which stays -1. As a
 * Serializable class, Java serialization also needs any non-null nested address or price object to
 * be serializable.
 */
package com.cytavel.hitch.business.main.passenger.model.api

import com.cytavel.hitch.business.model.details.model.entity.PassengerPriceInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 行程提醒弹窗 行程信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GetPaxJourneyPopDetail(

    /**
     * 乘客(拼车)订单id
     */
    var paxOrderGuid :String = "",

    /**
     * 行程状态
     */
    var orderStatus:Int  = 0,

    /**
     * 约定出发时间
     */
    var planStartTime:String  = "",

    /**
     * 是否拼车
     */
    var poolStatus:Int = 0,

    /**
     * 拼车人数
     */
    var passengerCount:Int = 0,

    /**
     * 乘客上车地点
     */
    var startPosition:HitchRouteAddr?= null,

    /**
     * 乘客下车地点
     */
    var endPosition:HitchRouteAddr? = null,

    /**
     * 顺风价信息
     */
    var priceInfo:PassengerPriceInfo? = null,

    /**
     * 订单状态
     */
    var currStatus: Int = 0,

    /**
     * 恢复流程结果
     */
    var recoverResult: Int = -1,

    /**
     * 恢复流程链接
     */
    var recoverDetailUrl: String = "",

    /**
     * 当前状态描述
     */
    var currStatusDesc: String = "",

    /**
     * 金额
     */
    var amount: Int = 0,

    /**
     * 服务器指定弹窗标题
     */
    var popupTitle: String = ""


):Serializable{
    /**
     * These status codes are plain Int constants, not an enum, so a status number from the server
     * that is not listed here still parses and just matches none of them.
     */
    companion object {

        /**
         * 进行中
         */
        const val PAX_DOING = 10

        /**
         * 等待支付
         */
        const val PAX_WAIT_PAY = 25

        /**
         * 客服结单
         */
        const val PAX_CUSTOMER_DOING = 20

        /**
         * 已结束
         */
        const val PAX_DONE = 30
    }

}
