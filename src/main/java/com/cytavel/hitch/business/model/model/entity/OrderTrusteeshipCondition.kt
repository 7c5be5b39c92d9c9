/*
 * Holds the trusteeship conditions as a Serializable data class that Jackson 1.x can bind.
 */
package com.cytavel.hitch.business.model.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are skipped; absent ones leave fields null, except function, which defaults to
 * 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class OrderTrusteeshipCondition(
        var acceptTime: Int? = null, // 必要条件生效时间
        var acceptStartTime: String? = null, //接单开始时间
        var acceptEndTime: String? = null, //接单结束时间
        var startDistance: Int? = null, //起点距离
        var endDistance: Int? = null, //终点距离
        var hitchRate: Int? = null, //拼车率
        var poolType: MutableList<Int>? = null,//拼车类型
        var highWayFee: Int? = null,//高速费
        var function: Int = 0,//必要条件里功能开关
        ): Serializable{

}
