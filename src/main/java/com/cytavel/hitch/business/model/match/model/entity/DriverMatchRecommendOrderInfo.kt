/*
 * Serializable holder for one driver-side recommended order, built by Jackson from JSON and
 * ignoring unknown fields. Every property has a default, so Kotlin also generates a no-argument
 * constructor, and fields missing from the input keep empty strings, zeros or null.
 */
package com.cytavel.hitch.business.model.match.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * @description  司机匹配推荐
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverMatchRecommendOrderInfo (

    var orderId: String = "",    //订单Id

    var orderType: Int = 0,

    var passengerId: String = "",  //乘客Code

    var rating: String = "",

    var passengerGender: Int = 0,

    var passengerCount: Int = 0,      //同行乘客数目

    var startTime: String = "",

    var isCarPool: Int = 0,                    // 是否为拼车单

    var hitchRatio: Double = 0.0,      //乘客当前踩踏系数

    var originhitchRatio: Double = 0.0,     //乘客原始踩踏系数

    var startDistance: String = "",   //预计接单到起点距离

    var endDistance: String = "",     //起点到终点距离

    var startAddr: HitchRouteAddr? = null,        //起点地址

    var endAddr: HitchRouteAddr? = null,          //终点地址

    var avatar: String = "",         //乘客头像url

    var avatarIndex: Int = 0,

    var requirement: MutableList<String> = mutableListOf(), //乘客要求

    var orderStatus: Int = 0,              //订单状态

    var startPlanStartTime:Long = 0L,
    var endPlanStartTime:Long = 0L,
    var orderTimes: Int = 0,
    var priceInfo:PriceInfo?=null,
    var passengerName: String = "",
) : Serializable{
    /**
     * The orderType field defaults to 0, which matches neither constant below.
     */
    companion object {
        /** 订单 */
        const val ORDER_TYPE_ORDER = 1
        /** 常用地址 */
        const val ORDER_TYPE_COMMON_ADDRESS = 2
    }

    // 额外的 setter，对应 isCarPool 属性
    fun setIsCarPool(isCarPool: Int) {
        // For an Int property named isCarPool, Kotlin generates a setter called setCarPool, so
        // this method adds one named setIsCarPool that writes the same field.
        this.isCarPool = isCarPool
    }

    /**
     * The price defaults to 0. Extra fields in nested price JSON are ignored, and priceInfo stays
     * null when the field is absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class PriceInfo(var price:Int = 0) : Serializable
}
